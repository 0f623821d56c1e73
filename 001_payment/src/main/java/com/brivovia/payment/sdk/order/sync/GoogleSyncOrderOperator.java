/*
 * Records the outcome of a Google billing purchase in GoogleOrderDao in two ways: as a gateway
 * order id with a result code, and as a JSON record of the order details under respData.
 * syncGoogleOrder hands each write to TaskRunner.runAsync separately, so it returns before either
 * write is done, and nothing here sets their order. Both writes judge success the same way: a
 * billing result code of 0 together with a purchase state of 0.
 */
package com.brivovia.payment.sdk.order.sync;

import android.content.Context;
import android.os.Bundle;

import com.brivovia.payment.lib.billing.model.BillingPurchase;
import com.brivovia.payment.lib.billing.model.BillingResult;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.order.dao.GoogleOrderDao;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSyncOrderOperator {

    private static final String TAG = "GoogleSyncOrderOperator";

    /**
     * 同步google 订单
     */
    public static void syncGoogleOrder(final Context context, final Product product,
                                       final String orderId, final BillingResult result,
                                       final BillingPurchase purchase, final int notifyFlag,
                                       final Bundle bundle) {
        recordSyncStatus(context, orderId, result, purchase);
        addGoogleNotifyOrder(context, product, orderId, result, purchase, notifyFlag, bundle);
    }

    /**
     * 记录数据到本地缓存数据库中
     */
    private static void recordSyncStatus(final Context context, final String orderId,
                                         final BillingResult result, final BillingPurchase purchase) {

        TaskRunner.runAsync(new Runnable() {

            @Override
            public void run() {

                String gwOrderId = "";
                String gwResult = "";

                // Without a purchase there is no gateway order id, so it stays "" and only the
                // billing result code is stored.
                if (purchase != null) {

                    final boolean resultOK = result.getCode() == 0;

                    final int purchaseState = purchase.getPurchaseState();

                    final boolean purchaseResultSucc = purchaseState == 0;

                    boolean finalSucc = resultOK && purchaseResultSucc;

                    // On success the purchase's order id is stored with result "0"; otherwise the
                    // purchase's order id is kept and the billing result code is stored, for
                    // example code 3 gives gwResult "3".
                    if (finalSucc) {
                        gwOrderId = "" + purchase.getOrderId();
                        gwResult = "" + (finalSucc ? "0" : "" + purchaseState);
                    } else {
                        gwOrderId = "" + purchase.getOrderId();
                        gwResult = "" + result.getCode();
                    }

                } else {

                    gwResult = "" + result.getCode();

                }

                // The row is keyed by the SDK's own orderId, not by the purchase's order id.
                GoogleOrderDao.updateOrderResult(context, orderId, gwOrderId, gwResult);
            }
        });
    }

    /**
     * 增加到数据库中
     */
    private static void addGoogleNotifyOrder(final Context context, final Product product,
                                             final String orderId, final BillingResult result,
                                             final BillingPurchase purchase, final int notifyFlag,
                                             final Bundle bundle) {
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                // The outer record holds orderId, a notifiFlag of false and the order details
                // under respData.
                JSONObject oneStatus = new JSONObject();
                try {
                    oneStatus.put("orderId", orderId);
                    oneStatus.put("notifiFlag", false);
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("PRO_ID", product.getId());
                    responseJson.put("CP_ORDER_ID", bundle.getString("cp_order_id"));
                    responseJson.put("TRADE_ID", orderId);
                    responseJson.put("CURRENCY_ID", product.getCurrencyId());
                    responseJson.put("PAY_TYPE", "201");
                    responseJson.put("PAY_MONEY", product.getPrice());
                    responseJson.put("COIN_RATE", product.getRate());
                    // purchase is checked for null before getPurchaseState is called, so a missing
                    // purchase takes the failed branch.
                    final boolean isSucc = result.getCode() == 0 && purchase != null
                            && purchase.getPurchaseState() == 0;
                    if (isSucc) {
                        // Status "00" with the purchase time on success, and "01" with an empty
                        // finish time otherwise; both are among the order-status codes
                        // OrderStatusQuery accepts.
                        responseJson.put("ORDER_STATUS", "00");
                        responseJson.put("ORDER_FINISH_TIME", purchase.getPurchaseTime());
                    } else {
                        responseJson.put("ORDER_STATUS", "01");
                        responseJson.put("ORDER_FINISH_TIME", "");
                    }
                    responseJson.put("PRO_NAME", product.getName());
                    responseJson.put("PRO_TYPE", product.getType());
                    responseJson.put("EXT_INFO", "");
                    // A missing attach_info is stored as "", so the key is always present.
                    if (bundle.getString("attach_info") != null) {
                        responseJson.put("ATTACH_INFO", bundle.getString("attach_info"));
                    } else {
                        responseJson.put("ATTACH_INFO", "");
                    }

                    oneStatus.put("respData", responseJson);

                    // The whole record is stored as a single JSON string.
                    GoogleOrderDao.updateQueryResponse(context, orderId, oneStatus.toString());
                    LogFacade.logWarn(TAG, "GoogleWallet OrderId:" + orderId + " Added To DB");
                } catch (JSONException e) {
                    // A JSON error is only logged, and nothing is written for this order.
                    LogFacade.logError(TAG, "OrderId " + orderId
                            + "Add To Google Notify Stack Fail By Json Error");
                }
            }
        });
    }
}
