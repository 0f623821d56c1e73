/*
 * Drives the pay window opened by Commands.Pay. Without product_id it lists products, and with one
 * it shows that product's pay types. A quick pay opens a page once confirmed, and Pay before init
 * or for an unknown product is refused. Screens are read with Game.texts on view 100002, and
 * Game.idle runs queued UI work after a click before asserting.
 */
package com.brivovia.payment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.stubs.PaymentServerStandIn;
import com.brivovia.payment.stubs.PlayStoreStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayWindowTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
    }

    @Test
    public void payFromTheListReachesThePayTypesAndBack() throws Exception {
        game.init();
        Bundle pay = new Bundle();
        pay.putString("app_name", "Jungle Quest");
        // The bundle has app_name but no product_id, so the window opens on the product list under
        // that name.
        game.invoke(Commands.Pay, pay);
        SDKActivity window = Game.openWindow();
        List<String> list = Game.texts(window.findViewById(100002));
        assertTrue(list.toString(), list.containsAll(java.util.Arrays.asList("Jungle Quest", "Small Gem Pack",
                "0.99 USD", "Large Gem Pack", "1 USD=100.0 Gold")));

        // Row 1 is the second product; its pay types then replace the list in the same view.
        shadowOf(Game.find(window.findViewById(100002), ListView.class)).performItemClick(1);
        Game.idle();
        List<String> payTypes = Game.texts(window.findViewById(100002));
        assertTrue(payTypes.toString(), payTypes.containsAll(java.util.Arrays.asList("Large Gem Pack", "4.99 USD",
                "Mobile Payment", "Credit Card", "Paytm", "E-Bank")));
        // No Play store helper is installed in this test, while payWithAProductIdOpensItsPayTypes
        // installs one and does see Google Wallet.
        assertFalse(payTypes.contains("Google Wallet"));

        ((ViewGroup) window.findViewById(100004)).getChildAt(0).performClick();
        Game.idle();
        // The click on the first child of view 100004 just before leads back to the product list.
        assertTrue(Game.texts(window.findViewById(100002)).contains("Small Gem Pack"));

        ((ViewGroup) window.findViewById(100003).getParent()).getChildAt(2).performClick();
        // The third child of view 100003's parent closes the window, so the activity is finishing.
        assertTrue(window.isFinishing());
    }

    @Test
    public void payWithAProductIdOpensItsPayTypes() throws Exception {
        PlayStoreStandIn.install(game.activity.getApplication());
        game.init();
        Bundle pay = new Bundle();
        pay.putString("product_id", "gems_large");
        game.invoke(Commands.Pay, pay);
        List<String> texts = Game.texts(Game.openWindow().findViewById(100002));
        assertTrue(texts.toString(), texts.contains("4.99 USD") && texts.contains("Credit Card")
                && texts.contains("Google Wallet"));
    }

    @Test
    public void aConfirmedQuickPayShowsThePageItOpens() throws Exception {
        // Reads the auth JSON resource whole, since the \A delimiter makes it one Scanner token,
        // and sets show_type to "0" before a separate server serves it.
        JSONObject data = new JSONObject(new Scanner(PaymentServerStandIn.class.getResourceAsStream("/stubs/auth.json"),
                "UTF-8").useDelimiter("\\A").next());
        PaymentServerStandIn quickPay = PaymentServerStandIn.start(0, data.put("show_type", "0"));
        // Set before init so init reaches this server; the finally block stops the server even
        // when an assert fails.
        System.setProperty("payment.server", quickPay.url());
        try {
            game.init();
            Bundle pay = new Bundle();
            pay.putString("product_id", "gold");
            game.invoke(Commands.Pay, pay);
            SDKActivity window = Game.openWindow();
            // View 100001 stays hidden until the dialog's Confirm is clicked, then shows, and an
            // input field appears in view 100002.
            assertEquals(View.GONE, window.findViewById(100001).getVisibility());
            Game.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
            assertEquals(View.VISIBLE, window.findViewById(100001).getVisibility());
            assertTrue(Game.find(window.findViewById(100002), EditText.class) != null);
        } finally {
            quickPay.stop();
        }
    }

    @Test
    public void payBeforeInitOrForAnUnknownProductIsRefused() throws Exception {
        // The first Pay comes before init, the second after it with the unknown id "nope"; each
        // adds one error in that order and no activity starts.
        Bundle pay = new Bundle();
        pay.putString("product_id", "nope");
        game.invoke(Commands.Pay, pay);
        game.init();
        game.invoke(Commands.Pay, pay);
        assertEquals(2, game.errors.size());
        assertEquals(4095, game.errors.get(0).getCode());
        assertEquals(4099, game.errors.get(1).getCode());
        assertEquals(null, shadowOf(game.activity.getApplication()).getNextStartedActivity());
    }
}
