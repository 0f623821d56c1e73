/*
 * Keeps the purchases and product listings in two maps keyed by sku. Only code in this package can
 * fill it, through the add methods, and each getter returns null for an sku that was never added.
 */
package com.brivovia.payment.lib.billing.iab;

import com.brivovia.payment.lib.billing.model.BillingPurchase;

import java.util.HashMap;

/**
 * The owned purchases and listed products, by sku.
 */
public class Inventory {
    private final HashMap<String, BillingPurchase> purchases = new HashMap<String, BillingPurchase>();
    private final HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    /**
     * A second purchase with the same sku replaces the first, so one purchase is kept per sku.
     */
    void addPurchase(BillingPurchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
