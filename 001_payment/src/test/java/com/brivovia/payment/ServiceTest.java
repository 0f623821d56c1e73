/*
 * Runs the service that Commands.StartService starts, in one test. A web order marked "00" on the
 * server is written as a legacy entry into the HistoryOrder preferences. The service is expected
 * to tell the pay listener with its ext_info, empty that preference, upload a log batch, mark log
 * rows uploaded and send a sync notification. After StopService, an order marked as a
 * thirty-minute order must not reach the listener even after 31 minutes of main-looper time.
 */
package com.brivovia.payment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.face.Commands;
import com.brivovia.payment.lib.db.DbManager;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.sdk.entity.ProductType;
import com.brivovia.payment.sdk.order.WapOrderCreator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Creates a credit card web order for gems_small with cp order id "cp-7" and returns its trade
     * id.
     */
    private static String webOrder() {
        return WapOrderCreator.createWapOrder(PaymentType.CREDIT_CARD, "Small Gem Pack", "gems_small", ProductType.ITEMS,
                "0.99", null, "cp-7", null, null, "USD", null).getRsp_data().getTrade_id();
    }

    /**
     * req_data of the first sync notification for this trade id, or null when there is none yet.
     */
    private static JSONObject syncOf(String tradeId) throws Exception {
        for (JSONObject notification : Game.server.notifications()) {
            JSONObject told = notification.getJSONObject("req_data");
            if ("com.9game.notify.sync".equals(notification.getString("service"))
                    && tradeId.equals(told.getString("trade_id"))) {
                return told;
            }
        }
        return null;
    }

    /**
     * Counts rows with isUpload = 1 in the log table of database 1, closing the cursor before
     * returning.
     */
    private static int uploadedRows() {
        Cursor rows = DbManager.getInstance().getDatabase(1).rawQuery(
                "select count(*) from t_BizAndSysLog where isUpload = 1", null);
        rows.moveToFirst();
        int count = rows.getInt(0);
        rows.close();
        return count;
    }

    @Test
    public void theServiceImportsLegacyOrdersQueriesSyncsAndUploadsLogs() throws Exception {
        final Game game = Game.start();
        game.init();
        game.results.clear();
        UCCallbackListenersSets.setPayListener(game);
        final String tradeId = webOrder();
        Game.server.setOrderStatus(tradeId, "00");
        JSONArray legacy = new JSONArray().put(new JSONObject().put("orderId", tradeId)
                .put("order_time", "20260101000000").put("ext_info", "legacy"));
        final SharedPreferences history = game.activity.getSharedPreferences("HistoryOrder", 0);
        // The order list is stored as DimenScaler-encoded JSON, then Base64 without line wraps,
        // under orderList.
        history.edit().putString("orderList", Base64.encodeToString(
                DimenScaler.encode(legacy.toString()).getBytes(), Base64.NO_WRAP)).commit();

        game.invoke(Commands.StartService, null);
        Game.waitFor(() -> !game.results.isEmpty() && !Game.server.logBatches().isEmpty());
        JSONObject record = new JSONObject(game.results.get(0).getData());
        assertEquals(tradeId, record.getString("TRADE_ID"));
        assertEquals("legacy", record.getString("EXT_INFO"));
        // After the import the key holds "", not nothing, since a missing key would return the
        // null default.
        assertEquals("", history.getString("orderList", null));
        JSONArray logs = new JSONArray(Game.server.logBatches().get(0));
        assertTrue(new JSONObject(DimenScaler.decode(logs.getString(0))).has("data"));
        Game.waitFor(() -> uploadedRows() > 0);

        // The sync is awaited separately, up to 10000, and must carry notify_status "00".
        Game.waitFor(() -> syncOf(tradeId) != null, 10000);
        assertEquals("00", syncOf(tradeId).getString("notify_status"));

        game.invoke(Commands.StopService, null);
        final String later = webOrder();
        Game.server.setOrderStatus(later, "00");
        com.brivovia.payment.sdk.order.dao.HistoryOrderDao.insertHistoryOrder(game.activity, later, "20260101000000", "");
        com.brivovia.payment.sdk.order.dao.HistoryOrderDao.markThirtyMinsOrder(game.activity, later);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        Thread.sleep(500);
        Game.idle();
        // results still holds only the legacy order's entry, so the later order reached no
        // listener after StopService.
        assertEquals(1, game.results.size());
    }
}
