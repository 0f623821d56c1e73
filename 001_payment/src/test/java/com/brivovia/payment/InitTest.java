package com.brivovia.payment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.SDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
    }

    @Test
    public void initReachesTheInitListenerWithTheProductsAndExitEndsIt() throws Exception {
        game.init();
        // The error list is the failure message, so an unexpected error shows what the listener
        // heard.
        assertTrue(game.errors.toString(), game.errors.isEmpty());
        assertEquals(100, game.results.get(0).getType());
        List<?> products = game.invoke(Commands.GetProductList, null).getParcelableArrayList("productlist");
        assertEquals(3, products.size());
        // The third product listed is the coins product: type 2, rate "100.0".
        Product gold = (Product) products.get(2);
        assertEquals("gold", gold.getId());
        assertEquals(2, gold.getType());
        assertEquals("100.0", gold.getRate());

        game.invoke(Commands.ExitSdk, null);
        assertFalse(GlobalVars.isInitialized);
        assertEquals(null, game.invoke(Commands.GetProductList, null));
    }

    @Test
    public void aReplyNotSignedByTheServerIsRefused() throws Exception {
        Bundle params = game.initParams();
        // With a public key from another key pair, the reply's signature check fails and init
        // gives -259.
        params.putString("public_key", com.brivovia.payment.stubs.PaymentServerStandIn.key("play_public"));
        game.invoke(Commands.InitSdk, params);
        Game.waitFor(() -> !game.errors.isEmpty());
        assertEquals(-259, game.errors.get(0).getCode());
        assertFalse(GlobalVars.isInitialized);
    }

    @Test
    public void aServerErrorAndAnUnreachableServerReachTheInitListener() throws Exception {
        Bundle params = game.initParams();
        params.putString("app_id", "999");
        game.invoke(Commands.InitSdk, params);
        Game.waitFor(() -> !game.errors.isEmpty());
        assertEquals(-6, game.errors.get(0).getCode());

        // Loopback port 1 serves as an unreachable server; game.init waits until any listener
        // hears.
        System.setProperty("payment.server", "http://127.0.0.1:1");
        game.init();
        // The error at index 1 is the unreachable server's; the -6 error from before stays at
        // index 0.
        assertEquals(-257, game.errors.get(1).getCode());
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void aFirstInitWithoutSimOrStoredCountryAsksForTheCountry() throws Exception {
        // An empty SIM operator and cleared Init preferences leave the SDK with no country, so it
        // asks.
        shadowOf(game.activity.getSystemService(TelephonyManager.class)).setSimOperator("");
        SharedPreferences init = game.activity.getSharedPreferences("Init", 0);
        init.edit().clear().commit();
        game.invoke(Commands.InitSdk, game.initParams());
        SDKActivity window = Game.openWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner countries = Game.find(dialog.getWindow().getDecorView(), Spinner.class);
        countries.setSelection(0);
        // Running the looper lets the spinner's selection take effect before it is read.
        Game.idle();
        assertEquals("Egypt", countries.getSelectedItem());
        Game.click(dialog.getWindow().getDecorView(), "Done");

        // The result comes only after Done, and the country is stored under "countryCode" in the
        // Init preferences.
        Game.waitFor(() -> !game.results.isEmpty());
        assertTrue(init.getBoolean("hadSetCountryCode", false));
        assertEquals("EG", init.getString("countryCode", ""));
        assertEquals("EG", IShareVarsOperater.getCountryCode().getCountryId());
        assertEquals(100, game.results.get(0).getType());
        // Once the country is chosen, the window is finishing and closes with init.
        assertTrue(window.isFinishing());
    }
}
