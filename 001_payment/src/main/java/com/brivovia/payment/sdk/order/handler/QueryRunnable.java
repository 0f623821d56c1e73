/*
 * Runs one status query of a queued SMS order, using the context, order id and "ext_info" kept by
 * its QueryHandler. The result and error callbacks are given this runnable, and with it the
 * handler, the message and its attempt number, so they can act on the outcome.
 */
package com.brivovia.payment.sdk.order.handler;

import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.order.sync.OrderStatusQuery;

/**
 * One query attempt of a queued SMS order; message.what is the attempt number.
 */
class QueryRunnable implements Runnable {
    final FortumoOrderHandler.QueryHandler queryHandler;
    final Message message;
    final Handler handler;

    QueryRunnable(FortumoOrderHandler.QueryHandler queryHandler, Message message, Handler handler) {
        this.queryHandler = queryHandler;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void run() {
        LogFacade.logDebug("FortumoOrderHadler", "start query order:" + queryHandler.orderId + " with "
                + message.what + "times");
        // optString gives an empty ext_info when the order info has none, so the query still goes
        // out.
        OrderStatusQuery.queryOrderStatus(queryHandler.context, queryHandler.orderId,
                queryHandler.orderInfo.optString("ext_info"), new QueryResultCallback(this),
                new QueryErrorCallback(this));
    }
}
