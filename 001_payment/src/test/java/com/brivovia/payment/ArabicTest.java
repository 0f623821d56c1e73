/*
 * Checks the pay window under an Arabic locale. After init and a pay call for gems_small, the test
 * finds the credit card row by its Arabic label in view 100002. It then checks that the label is
 * right-aligned and sits in the middle of its row, that the narrower arrow comes first and the
 * wider icon last, and that the price text is shown.
 */
package com.brivovia.payment;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.sdk.SDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArabicTest {

    @Test
    public void theWindowIsArabicAndMirroredUnderAnArabicLocale() throws Exception {
        Game game = Game.start();
        // Game.start resets the locale to US, so the Arabic locale is set after it and before
        // init.
        Locale.setDefault(new Locale("ar", "AE"));
        game.init();
        Bundle pay = new Bundle();
        pay.putString("product_id", "gems_small");
        game.invoke(Commands.Pay, pay);
        SDKActivity window = Game.openWindow();

        TextView creditCard = (TextView) Game.withText(window.findViewById(100002), "بطاقة الائتمان");
        LinearLayout row = (LinearLayout) creditCard.getParent();
        // The mask compares only the horizontal part of the gravity.
        assertEquals(Gravity.RIGHT, creditCard.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(creditCard, row.getChildAt(1));
        // the arrow leads and the icon, the wider of the two, ends the row
        assertTrue(row.getChildAt(0).getLayoutParams().width < row.getChildAt(2).getLayoutParams().width);
        assertTrue(Game.texts(window.findViewById(100002)).contains("USD 0.99"));
    }
}
