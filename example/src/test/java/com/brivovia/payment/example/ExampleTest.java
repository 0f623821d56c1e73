/*
 * Drives one end-to-end run: it starts the server and Play classes, gives the telephony shadow a
 * SIM operator, launches GameActivity with the app id and keys, and pumps the main looper until
 * the status text appears. It then clicks Pay and builds the SDKActivity that the click started.
 * The texts helper walks view trees both to find the button and to collect the visible labels that
 * the last assertion matches.
 */
package com.brivovia.payment.example;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.stubs.PaymentServerStandIn;
import com.brivovia.payment.stubs.PlayStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric, the SDK's host here, with the payment-server and
 * Play stand-ins on loopback, and prints what the game receives and what the payment window shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    /** the texts shown under the view, and the view showing the text, if any, in found[0] */
    private static String texts(View view, String text, View[] found) {
        // A TextView ends the walk: it is recorded when its text matches, and it adds its text
        // plus " | " only while it is visible; passing null as the text matches nothing.
        if (view instanceof TextView) {
            if (((TextView) view).getText().toString().equals(text)) {
                found[0] = view;
            }
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " | " : "";
        }
        StringBuilder texts = new StringBuilder();
        // A view that is not a group skips the loop and gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i), text, found));
        }
        return texts.toString();
    }

    @Test
    public void theGameInitsListsItsProductsAndOpensThePaymentWindow() throws Exception {
        PaymentServerStandIn server = PaymentServerStandIn.start(0);
        System.setProperty("payment.server", server.url());
        PlayStoreStandIn.install(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator("40445");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("app_id", server.appId())
                .putExtra("private_key", PaymentServerStandIn.key("app_private"))
                .putExtra("public_key", PaymentServerStandIn.key("server_public"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        // Polls up to 300 times, each step giving 50 ms of looper time plus 10 ms of real sleep,
        // so work off the main thread can finish and post its result before the texts are read.
        for (int i = 0; i < 300 && game.status.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        System.out.println("The game's init callback: " + game.status.getText());
        System.out.println("The game's products:\n" + game.products.getText());

        View[] pay = new View[1];
        texts(game.getWindow().getDecorView(), "Pay", pay);
        // pay[0] stays null when no view reads exactly "Pay", and this click would then throw
        // NullPointerException.
        pay[0].performClick();
        Intent window = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SDKActivity sdk = Robolectric.buildActivity(SDKActivity.class, window).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(sdk.findViewById(100001), null, new View[1]);
        System.out.println("The payment window shows: " + shown);
        // Stopped before the assertions, so the server is also stopped when one of them fails.
        server.stop();

        assertEquals("Init done", game.status.getText().toString());
        assertTrue(game.products.getText().toString().contains("gems_small: Small Gem Pack"));
        assertTrue(shown.contains("Jungle Quest | Choose an item: | Small Gem Pack | 0.99 USD"));
    }
}
