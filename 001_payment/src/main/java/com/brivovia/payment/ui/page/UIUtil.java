package com.brivovia.payment.ui.page;

import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.entity.AuthResponse;
import com.brivovia.payment.sdk.entity.PaymentType;

public class UIUtil {

    /**
     * The text for a server error code or a string key; an amount limit is followed by the pay
     * type's limit and the product's currency. An unknown code gives the generic order failure.
     */
    public static String getMsgByErrorCode(String code, PaymentType type, Product info) {
        // A null code skips the lookup and goes straight to the generic text.
        String msg = code == null ? null : LanguageManager.getString(code);
        if (msg == null) {
            return LanguageManager.getString("orderCreatintgFailTips");
        }
        boolean max = "INVALID_AMOUNT_MAX".equals(code);
        // A limit is appended only for the two amount codes, and only when the pay type holds a
        // rule under its own name. Otherwise the bare message is returned.
        if ((max || "INVALID_AMOUNT_MIN".equals(code)) && type != null && type.getType() != null
                && type.getType().getType_rule() != null) {
            AuthResponse.ResponseBody.TypeRule rule = type.getType().getType_rule().get(type.getName());
            if (rule != null) {
                msg += (max ? " " + rule.getMax_value() : rule.getMin_value())
                        + (info == null ? "" : " " + info.getCurrencyId());
            }
        }
        return msg;
    }
}
