/*
 * Covers web payments in the pay window. pay opens it for a product with cp_order_id "cp-1";
 * choosing a web pay type creates an order on the server and loads its pay page in a WebView. The
 * tests call the page's "App" BackToAndroid bridge themselves, set the server status, and check
 * what reaches the pay listener and the history table. A coins product first asks for an amount
 * and creates no order for one it refuses.
 */
package com.brivovia.payment;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.sdk.BackToAndroid;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.dao.HistoryOrderEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        game.init();
        // Cleared so each test sees only its own payment results.
        game.results.clear();
    }

    private SDKActivity pay(String productId) {
        Bundle pay = new Bundle();
        pay.putString("product_id", productId);
        pay.putString("cp_order_id", "cp-1");
        game.invoke(Commands.Pay, pay);
        return Game.openWindow();
    }

    @Test
    public void aWebPaymentReachesThePayListenerOnceTheServerHasItPaid() throws Exception {
        SDKActivity window = pay("gems_small");
        Game.click(window.findViewById(100002), "Credit Card");
        Game.waitFor(() -> Game.find(window.findViewById(100002), WebView.class) != null);
        WebView web = Game.find(window.findViewById(100002), WebView.class);
        JSONObject order = Game.server.orders().get(Game.server.orders().size() - 1);
        // The pay page is the server URL plus /sdk/pay.htm with the trade id as query.
        assertEquals(Game.server.url() + "/sdk/pay.htm?trade_id=" + order.getString("trade_id"),
                shadowOf(web).getLastLoadedUrl());
        assertEquals("301", order.getString("pay_type"));
        assertEquals("0.99", order.getString("order_amt"));
        // A tel: link is handed to an activity, and the WebView's last loaded URL is still the pay
        // page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:100");
        assertEquals("tel:100", shadowOf(window).getNextStartedActivity().getDataString());
        assertEquals(Game.server.url() + "/sdk/pay.htm?trade_id=" + order.getString("trade_id"),
                shadowOf(web).getLastLoadedUrl());

        ((BackToAndroid) shadowOf(web).getJavascriptInterface("App")).payResult("00");
        // payResult("00") is followed by setting "00" on the server before the listener result is
        // awaited.
        Game.server.setOrderStatus(order.getString("trade_id"), "00");
        Game.waitFor(() -> !game.results.isEmpty());
        JSONObject record = new JSONObject(game.results.get(0).getData());
        assertEquals(101, game.results.get(0).getType());
        assertEquals(order.getString("trade_id"), record.getString("TRADE_ID"));
        assertEquals("00", record.getString("ORDER_STATUS"));
        assertEquals("pack=small", record.getString("EXT_INFO"));
        assertEquals("cp-1", record.getString("CP_ORDER_ID"));
        boolean notified = false;
        // notified ORs over the notified-but-not-synced rows, so any row with this trade id makes
        // it true.
        for (HistoryOrderEntity row : HistoryOrderDao.getNotifiedNotSynced(game.activity)) {
            notified |= row.tradeId.equals(order.getString("trade_id"));
        }
        assertTrue(notified);
    }

    @Test
    public void aCoinsProductWebPaymentTakesTheChosenAmount() throws Exception {
        SDKActivity window = pay("gold");
        Game.click(window.findViewById(100002), "Credit Card");
        assertTrue(Game.texts(window.findViewById(100002)).containsAll(Arrays.asList("Choose an Amount",
                "1 USD=100.0 Gold", "1 USD", "5 USD", "10 USD")));
        // The count taken before the refused amount shows that no order is created for it, and
        // gives the index of the next one.
        int orders = Game.server.orders().size();
        Game.find(window.findViewById(100002), EditText.class).setText("501");
        Game.click(window.findViewById(100002), "Buy");
        assertEquals("Please input the valid price", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, Game.server.orders().size());

        // The field is emptied so the 5 USD button decides the amount, which arrives as order_amt
        // "5".
        Game.find(window.findViewById(100002), EditText.class).setText("");
        Game.click(window.findViewById(100002), "5 USD");
        Game.click(window.findViewById(100002), "Buy");
        Game.waitFor(() -> Game.find(window.findViewById(100002), WebView.class) != null);
        JSONObject order = Game.server.orders().get(orders);
        assertEquals("5", order.getString("order_amt"));
        assertEquals("301", order.getString("pay_type"));
        assertEquals(Game.server.url() + "/sdk/pay.htm?trade_id=" + order.getString("trade_id"),
                shadowOf(Game.find(window.findViewById(100002), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void aFailedResultFromThePageReachesThePayListenerWhenThePageCloses() throws Exception {
        SDKActivity window = pay("gems_small");
        Game.click(window.findViewById(100002), "Paytm");
        Game.waitFor(() -> Game.find(window.findViewById(100002), WebView.class) != null);
        WebView web = Game.find(window.findViewById(100002), WebView.class);
        String tradeId = Game.server.orders().get(Game.server.orders().size() - 1).getString("trade_id");

        ((BackToAndroid) shadowOf(web).getJavascriptInterface("App")).payResult("01");
        ((BackToAndroid) shadowOf(web).getJavascriptInterface("App")).close();
        // The page reports "01" and closes; the error is checked only after closeWindow, and its
        // message contains the trade id.
        Game.idle();
        assertTrue(window.isFinishing());
        Game.closeWindow();
        assertEquals(1, game.errors.size());
        assertEquals(SharedVars.PAY_FAILED, game.errors.get(0).getCode());
        assertTrue(game.errors.get(0).getMessage().contains(tradeId));
    }
}
