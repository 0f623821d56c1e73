/*
 * Failure callback for one PaymentWallQueryRunnable attempt: it logs why the query was not
 * accepted and then always asks BaseOrderHandler.scheduleRetry for another attempt, passing the
 * attempt number and the delay table from PaymentWallOrderQuery.
 */
package com.brivovia.payment.sdk.order.handler;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.notify.SharedVars;

class PaymentWallFailCallback extends ABSCallBack {
    /**
     * Supplies the context, order id, attempt number (message.what), per-order Handler and pending
     * entry.
     */
    final PaymentWallQueryRunnable wrapper;

    PaymentWallFailCallback(final PaymentWallQueryRunnable wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public void call(Object... objects) {
        // A non-QueryResponse argument means the query itself failed; a QueryResponse means a
        // reply came back with a status that was not accepted.
        if ((objects.length > 0) && !(objects[0] instanceof QueryResponse)) {
            LogFacade.logActionDetail(
                    "PaymentWallOrderHadler",
                    "Order Query",
                    "oid=" + wrapper.orderId + "&qt=(" + this.wrapper.message.what + ")&rs=Fail&desc=" + objects[0].toString()
            );
        } else {
            QueryResponse response = (QueryResponse) objects[0];
            LogFacade.logActionDetail(
                    "PaymentWallOrderHadler",
                    "Order Query",
                    "oid=" + this.wrapper.orderId + "&qt=(" + this.wrapper.message.what
                            + ")&rs=Succ&desc=Order Status Error[Order Status:"
                            + (response.getRsp_data() == null ? "Unknown" : response.getRsp_data().getOrder_status()) + "]"
            );
        }

        // A retry is scheduled on both branches, unlike the success callback, which stops once
        // notification succeeds.
        BaseOrderHandler.scheduleRetry(
                this.wrapper.context,
                SharedVars.pendingPayOrders,
                this.wrapper.pendingMap,
                this.wrapper.handler,
                this.wrapper.message.what,
                PaymentWallOrderQuery.ORDER_QUERY_DELAYS_SECONDS
        );
    }
}
