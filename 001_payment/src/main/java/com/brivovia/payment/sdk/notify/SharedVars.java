package com.brivovia.payment.sdk.notify;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.sdk.Product;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.entity.AuthResponse;
import com.brivovia.payment.sdk.order.handler.PayObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * State shared by the server replies, the pages and the order queries.
 */
public class SharedVars {
    /** the code of a failed payment in the game's pay listener */
    public static final int PAY_FAILED = 4098;

    /**
     * Set from the auth reply; PageController.initPageContent reads it without a null check, so it
     * must be set before the window's first page.
     */
    public static AuthResponse authResponse;
    public static List<Product> products;
    /** SMS orders to query, each a map from its trade id to its state */
    public static Vector<HashMap<String, JSONObject>> pendingQueryOrders = new Vector<HashMap<String, JSONObject>>();
    /** web orders to query, in the same form */
    public static Vector<HashMap<String, JSONObject>> pendingPayOrders = new Vector<HashMap<String, JSONObject>>();
    /** the page waiting for an order's result */
    public static PayObserver notifyCallback;
    /** the id of the page the window shows */
    public static int currentPageId;

    /**
     * Calls the listener on the current thread, unlike OrderNotifier, which posts to the main
     * thread; does nothing without a listener.
     */
    public static void notifyPayFailure(String tradeId) {
        SDKCallbackListener listener = UCCallbackListenersSets.getPayListener();
        if (listener != null) {
            listener.onErrorResponse(new SDKError("Payment failed, trade_id:" + tradeId, PAY_FAILED));
        }
    }
}
