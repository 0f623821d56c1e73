/*
 * Follows SMS payments in the pay window. pay opens the window for a product; the tests pick
 * Mobile Payment and confirm. waitForSms takes the message that SmsManager's shadow recorded, and
 * smsResult answers its sent intent with a result code. Setting the order status on the server
 * then moves the flow to the success page, which pageShown detects by reading SdkWebViewCtrl's
 * private pageController through reflection. Cases are a sent SMS, four failed sends, and a coins
 * product that asks for an amount first.
 */
package com.brivovia.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.ui.page.PagePaySuccess;
import com.brivovia.payment.ui.page.SMSPayMobileInputPage;
import com.brivovia.payment.ui.page.SMSPayMsgSendingPage;
import com.brivovia.payment.core.ctrl.SdkWebViewCtrl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsPaymentTest {
    private Game game;
    private SDKActivity window;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        game.init();
        game.results.clear();
        // Cleared so waitForSms cannot return a message sent before this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    private void pay(String productId) {
        Bundle pay = new Bundle();
        pay.putString("product_id", productId);
        game.invoke(Commands.Pay, pay);
        window = Game.openWindow();
    }

    /**
     * Polls until a message is recorded, then clears it, so each call waits for a new send; the
     * four-failure loop relies on this to see each of its sends.
     */
    private ShadowSmsManager.TextSmsParams waitForSms() throws Exception {
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Game.waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        sms.clearLastSentTextMessageParams();
        return sent;
    }

    /** the radio's answer to the SMS */
    private void smsResult(ShadowSmsManager.TextSmsParams sent, int resultCode) {
        // getSavedIntent gives the Intent wrapped in the sent PendingIntent; sending it ordered
        // with resultCode lets its receiver read that code through getResultCode.
        Intent result = shadowOf(sent.getSentIntent()).getSavedIntent();
        window.sendOrderedBroadcast(result, null, null, null, resultCode, null, null);
        Game.idle();
    }

    @Test
    public void anSmsPaymentShowsTheSuccessPageAndReachesThePayListener() throws Exception {
        pay("gems_small");
        Game.click(window.findViewById(100002), "Mobile Payment");
        Game.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue");
        ShadowSmsManager.TextSmsParams sent = waitForSms();
        JSONObject order = Game.server.orders().get(Game.server.orders().size() - 1);
        assertEquals("8800", sent.getDestinationAddress());
        assertEquals("PAY " + order.getString("trade_id"), sent.getText());

        smsResult(sent, Activity.RESULT_OK);
        // With RESULT_OK the page offers Check Status while the order is still unsettled on the
        // server.
        assertTrue(Game.texts(window.findViewById(100002)).contains("Check Status"));
        Game.server.setOrderStatus(order.getString("trade_id"), "00");
        // All three must hold: the controller is bound to this window, a result arrived, and the
        // success page is current.
        Game.waitFor(() -> SdkWebViewCtrl.getInstance().getActivity() == window && !game.results.isEmpty()
                && pageShown() instanceof PagePaySuccess);
        assertEquals(order.getString("trade_id"), new JSONObject(game.results.get(0).getData()).getString("TRADE_ID"));
    }

    private Object pageShown() throws Exception {
        // Throws NoSuchFieldException if SdkWebViewCtrl has no field of that name.
        java.lang.reflect.Field controller = SdkWebViewCtrl.class.getDeclaredField("pageController");
        controller.setAccessible(true);
        return ((com.brivovia.payment.ui.PageController) controller.get(SdkWebViewCtrl.getInstance())).getCurrentPage();
    }

    @Test
    public void afterFourFailedSendsThePlayerIsToldWhatToSend() throws Exception {
        pay("gems_large");
        Game.click(window.findViewById(100002), "Mobile Payment");
        Game.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue");
        for (int i = 0; i < 4; i++) {
            // Each send fails with RESULT_ERROR_GENERIC_FAILURE; after the fourth the flow shows a
            // page with the text to send by hand.
            smsResult(waitForSms(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        }
        Game.waitFor(() -> pageShown() instanceof SMSPayMsgSendingPage);
        String tradeId = Game.server.orders().get(Game.server.orders().size() - 1).getString("trade_id");
        assertTrue(Game.texts(window.findViewById(100002)).toString().contains("Please send: PAY " + tradeId + "\nto: 8800"));

        // Send again sends the same text once more.
        Game.click(window.findViewById(100002), "Send again");
        assertEquals("PAY " + tradeId, waitForSms().getText());
    }

    @Test
    public void aCoinsProductAsksForTheAmountBeforeTheSms() throws Exception {
        pay("gold");
        Game.click(window.findViewById(100002), "Mobile Payment");
        assertTrue(pageShown() instanceof SMSPayMobileInputPage);
        EditText amount = Game.find(window.findViewById(100002), EditText.class);
        // A non-numeric amount is refused with a toast.
        amount.setText("abc");
        Game.click(window.findViewById(100002), "Buy");
        assertEquals("Please input the valid price", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        amount.setText("3");
        Game.click(window.findViewById(100002), "Buy");
        ShadowSmsManager.TextSmsParams sent = waitForSms();
        JSONObject order = Game.server.orders().get(Game.server.orders().size() - 1);
        // The typed amount becomes order_amt "3" for product gold, and the success page repeats it
        // as "3 USD".
        assertEquals("3", order.getString("order_amt"));
        assertEquals("gold", order.getString("prd_id"));

        smsResult(sent, Activity.RESULT_OK);
        Game.server.setOrderStatus(order.getString("trade_id"), "00");
        Game.waitFor(() -> pageShown() instanceof PagePaySuccess);
        String shown = Game.texts(window.findViewById(100002)).toString();
        assertTrue(shown, shown.contains("with 3 USD"));
    }
}
