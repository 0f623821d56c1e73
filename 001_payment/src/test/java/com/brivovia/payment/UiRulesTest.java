/*
 * Checks three UI rules outside the pay window. Layout configs are parsed from JSON, and missing
 * fields or a null page JSON keep their defaults. Pay-type filtering lists a pay type once even
 * when the auth response holds it twice. Server error codes are turned into text, with a limit
 * taken from the pay type's rule and a generic text for unknown codes.
 */
package com.brivovia.payment;


import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.AuthResponse;
import com.brivovia.payment.sdk.entity.PaymentType;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.ui.config.PayMainPageConfig;
import com.brivovia.payment.ui.config.cmpconf.RelativeLayoutConfig;
import com.brivovia.payment.ui.page.PayTypeFilter;
import com.brivovia.payment.ui.page.UIUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {

    @Test
    public void aComponentConfigComesFromJsonAndAPageWithoutJsonKeepsItsDefaults() throws Exception {
        RelativeLayoutConfig config = RelativeLayoutConfig.parse(new JSONObject(
                "{\"params\":{\"width\":-1,\"marginLeft\":12},\"gravity\":5,\"orientation\":1,\"rule\":[11,15]}"));
        assertEquals(-1, config.params.width);
        // Height is absent from the JSON and keeps its default of -2; the other fields come from
        // the JSON.
        assertEquals(-2, config.params.height);
        assertEquals(12, config.params.marginLeft);
        assertEquals(5, config.gravity);
        assertEquals(1, config.orientation);
        assertArrayEquals(new int[] { 11, 15 }, config.rule);

        // A null JSON builds the page config from defaults alone.
        PayMainPageConfig page = PayMainPageConfig.parse(null);
        assertEquals(17, page.pageRoot.gravity);
        assertEquals(57, page.payTypeMenu.hotImg.params.width);
        assertArrayEquals(new int[] { 9, 10 }, page.payTypeMenu.hotImg.rule);
    }

    @Test
    public void aPayTypeThatTwoEntriesAllowIsListedOnce() throws Exception {
        Game game = Game.start();
        game.init();
        // entries is the list inside the shared auth response, so adding to it changes what
        // newFilterPayType reads.
        List<AuthResponse.ResponseBody.PayType> entries = SharedVars.authResponse.getRsp_data().getPay_type_info();
        List<PaymentType> once = PayTypeFilter.newFilterPayType(game.activity, GlobalVars.productList.get(0), false);
        entries.add(entries.get(0));
        List<PaymentType> twice = PayTypeFilter.newFilterPayType(game.activity, GlobalVars.productList.get(0), false);
        // The duplicate is removed before the assert, so the shared response is back to its state
        // after init even when the assert fails.
        entries.remove(entries.size() - 1);
        // List equality compares the pay types one by one in order.
        assertEquals(once, twice);
    }

    @Test
    public void aServerErrorCodeReadsAsItsTextOrTheGenericFailure() throws Exception {
        // Strings are loaded first so the error codes resolve to text.
        LanguageManager.getInstance(RuntimeEnvironment.getApplication()).loadStrings();
        AuthResponse.ResponseBody.TypeRule rule = new AuthResponse.ResponseBody.TypeRule();
        rule.setMax_value("500");
        rule.setMin_value("0.5");
        AuthResponse.ResponseBody.PayType payType = new AuthResponse.ResponseBody.PayType();
        // The rule is keyed "301", the pay_type the web tests see for Credit Card; its max_value
        // 500 and the product's USD make the first message below.
        payType.setType_rule(new HashMap<String, AuthResponse.ResponseBody.TypeRule>(Collections.singletonMap("301", rule)));
        PaymentType.CREDIT_CARD.setType(payType);
        Product product = new Product();
        product.setCurrencyId("USD");

        assertEquals("Amount could not higher than 500 USD",
                UIUtil.getMsgByErrorCode("INVALID_AMOUNT_MAX", PaymentType.CREDIT_CARD, product));
        assertEquals("Order exists", UIUtil.getMsgByErrorCode("ORDER_EXISTS", PaymentType.CREDIT_CARD, product));
        assertEquals("Could not create order ! Please try again later .",
                UIUtil.getMsgByErrorCode("NO_SUCH_CODE", PaymentType.CREDIT_CARD, product));
    }
}
