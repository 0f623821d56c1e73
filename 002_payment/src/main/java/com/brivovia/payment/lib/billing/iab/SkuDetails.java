package com.brivovia.payment.lib.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service lists it.
 */
public class SkuDetails {
    private final String sku;

    public SkuDetails(String json) throws JSONException {
        // A missing "productId" gives an empty sku; malformed JSON throws.
        sku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
