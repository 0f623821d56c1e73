/*
 * Parses the purchase JSON once, in the constructor, into final fields, and keeps the raw text for
 * getDescription and toString. After construction the object does not change.
 */
package com.brivovia.payment.lib.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it, read from its signed purchase data.
 */
public class BillingPurchase {
    private final String itemType;
    private final String originalJson;
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;

    public BillingPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        // The raw text is kept unchanged, so getDescription returns exactly what the service sent.
        this.originalJson = jsonPurchaseInfo;
        // Only malformed JSON throws here. The opt readers give "" for a missing string key and 0
        // for a missing number key, so a purchase without purchaseTime reports time 0.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        orderId = json.optString("orderId");
        sku = json.optString("productId");
        purchaseTime = json.optLong("purchaseTime");
        purchaseState = json.optInt("purchaseState");
        developerPayload = json.optString("developerPayload");
        token = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /** the server's trade id, given as the payload when the purchase was started */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getDescription() {
        return originalJson;
    }

    @Override
    public String toString() {
        // For example, an itemType of "inapp" gives "BillingPurchase(inapp):" followed by the raw
        // JSON.
        return "BillingPurchase(" + itemType + "):" + originalJson;
    }
}
