package com.brivovia.payment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.sdk.SDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
        game.invoke(Commands.Pay, pay);
        SDKActivity window = Game.openWindow();
        List<String> list = Game.texts(window.findViewById(100002));
        assertTrue(list.toString(), list.containsAll(java.util.Arrays.asList("Jungle Quest", "Small Gem Pack",
                "0.99 USD", "Large Gem Pack", "1 USD=100.0 Gold")));

        shadowOf(Game.find(window.findViewById(100002), ListView.class)).performItemClick(1);
        Game.idle();
        List<String> payTypes = Game.texts(window.findViewById(100002));
        assertTrue(payTypes.toString(), payTypes.containsAll(java.util.Arrays.asList("Large Gem Pack", "4.99 USD",
                "Mobile Payment", "Credit Card", "Paytm", "E-Bank")));
        assertFalse(payTypes.contains("Google Wallet"));

        ((ViewGroup) window.findViewById(100004)).getChildAt(0).performClick();
        Game.idle();
        assertTrue(Game.texts(window.findViewById(100002)).contains("Small Gem Pack"));

        ((ViewGroup) window.findViewById(100003).getParent()).getChildAt(2).performClick();
        assertTrue(window.isFinishing());
    }

    @Test
    public void payWithAProductIdOpensItsPayTypes() throws Exception {
        game.init();
        Bundle pay = new Bundle();
        pay.putString("product_id", "gems_large");
        game.invoke(Commands.Pay, pay);
        List<String> texts = Game.texts(Game.openWindow().findViewById(100002));
        assertTrue(texts.toString(), texts.contains("4.99 USD") && texts.contains("Credit Card"));
    }

    @Test
    public void payBeforeInitOrForAnUnknownProductIsRefused() throws Exception {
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
