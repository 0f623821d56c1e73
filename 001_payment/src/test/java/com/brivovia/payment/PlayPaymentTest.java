/*
 * Runs a Google Play purchase in the pay window. setUp installs the Play store helper before init,
 * opens the product list and picks its first product. buyWithGooglePlay picks Google Wallet, waits
 * until the window has asked for the purchase screen and returns the newest order on the server.
 * Tests then complete or cancel that screen through playStore and check the listener result, the
 * server's notification and the success text.
 */
package com.brivovia.payment;

import android.os.Bundle;
import android.widget.ListView;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.stubs.PlayStoreStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayPaymentTest {
    private Game game;
    private PlayStoreStandIn playStore;
    private SDKActivity window;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        playStore = PlayStoreStandIn.install(game.activity.getApplication());
        game.init();
        // Cleared so the tests see only results of the purchase.
        game.results.clear();
        game.invoke(Commands.Pay, new Bundle());
        window = Game.openWindow();
        Game.idle();
        shadowOf(Game.find(window.findViewById(100002), ListView.class)).performItemClick(0);
        Game.idle();
    }

    private JSONObject buyWithGooglePlay() throws Exception {
        Game.click(window.findViewById(100002), "Google Wallet");
        // The order is read only once the purchase screen was requested, as the last one the
        // server recorded.
        Game.waitFor(() -> shadowOf(window).getLastIntentSenderRequest() != null);
        return Game.server.orders().get(Game.server.orders().size() - 1);
    }

    /**
     * First notification whose req_data trade_id matches, or null; optString yields "" for a
     * missing id, so a notification without one is skipped.
     */
    private JSONObject notification(String tradeId) throws Exception {
        for (JSONObject notification : Game.server.notifications()) {
            if (tradeId.equals(notification.getJSONObject("req_data").optString("trade_id"))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void aCompletedPurchaseIsSyncedAndReachesThePayListener() throws Exception {
        final JSONObject order = buyWithGooglePlay();
        assertEquals("201", order.getString("pay_type"));
        // The Play store was asked for the first product, gems_small, with the trade id as the
        // second value.
        assertArrayEquals(new String[] { "gems_small", order.getString("trade_id") }, playStore.lastPurchaseAsked());
        // completeNextPurchase before finishPurchaseScreen makes the screen return a completed
        // purchase; the cancel test finishes once without it.
        playStore.completeNextPurchase();
        playStore.finishPurchaseScreen(window);
        Game.waitFor(() -> !game.results.isEmpty() && notification(order.getString("trade_id")) != null);
        JSONObject record = new JSONObject(game.results.get(0).getData());
        assertEquals(order.getString("trade_id"), record.getString("TRADE_ID"));
        assertEquals("00", record.getString("ORDER_STATUS"));
        JSONObject synced = notification(order.getString("trade_id"));
        assertEquals("com.9game.gw.notify", synced.getString("service"));
        assertEquals("0", synced.getJSONObject("req_data").getString("gw_result"));
        assertTrue(Game.texts(window.findViewById(100002)).contains("Success"));
    }

    @Test
    public void aCancelledPurchaseOffersARetry() throws Exception {
        buyWithGooglePlay();
        playStore.finishPurchaseScreen(window);
        Game.idle();
        assertTrue(game.results.isEmpty());
        // Answering No in the dialog shown after the cancel keeps the flow going, and the second
        // screen completes.
        Game.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        playStore.completeNextPurchase();
        playStore.finishPurchaseScreen(window);
        Game.waitFor(() -> !game.results.isEmpty());
        assertEquals("00", new JSONObject(game.results.get(0).getData()).getString("ORDER_STATUS"));
    }
}
