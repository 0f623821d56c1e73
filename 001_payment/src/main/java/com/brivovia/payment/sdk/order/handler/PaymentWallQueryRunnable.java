/*
 * Carries everything one pay-order query attempt needs and runs it: it queries the order through
 * OrderStatusQuery and passes itself to both callbacks, which read its fields to log, store and
 * schedule the next attempt.
 */
package com.brivovia.payment.sdk.order.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.order.sync.OrderStatusQuery;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 每条消息对应的订单查询任务
 */
class PaymentWallQueryRunnable implements Runnable {
    final Context context;
    final JSONObject onePending;
    final String orderId;
    final HashMap<String, JSONObject> pendingMap;
    /**
     * Its what value is the 1-based attempt number, set by the per-order Handler before this
     * runnable is built.
     */
    final Message message;
    final Handler handler;

    PaymentWallQueryRunnable(Context context, JSONObject onePending, String orderId,
                             HashMap<String, JSONObject> pendingMap, Message message, Handler handler) {
        this.context = context;
        this.onePending = onePending;
        this.orderId = orderId;
        this.pendingMap = pendingMap;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void run() {
        LogFacade.logDebug("PaymentWallOrderHadler", "start query order:" + orderId + " with " + message.what + "times");
        //开始查询订单
        OrderStatusQuery.queryOrderStatus(
                context,
                orderId,
                onePending.optString("ext_info"),
                new PaymentWallQueryCallback(this),
                new PaymentWallFailCallback(this));
    }
}
