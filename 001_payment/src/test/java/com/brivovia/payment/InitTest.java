package com.brivovia.payment;

import android.app.Activity;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.sdk.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReachesTheInitListenerWithTheProducts() throws Exception {
        Game game = Game.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        game.init(activity);
        assertTrue(game.errors.toString(), game.errors.isEmpty());
        assertEquals(100, game.results.get(0).getType());
        List<?> products = (List<?>) game.invoke(Commands.GetProductList, null, activity)
                .getParcelableArrayList("productlist").get(0);
        assertEquals(3, products.size());
        assertEquals("gems_small", ((Product) products.get(0)).getId());
    }
}
