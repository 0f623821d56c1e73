/*
 * Success callback for one PaymentWallQueryRunnable attempt, reached when the reply has status
 * "ok" and an accepted order status. It stores the raw reply and then tries to deliver it through
 * OrderNotifier. A failed delivery schedules another attempt; a successful one tears down the
 * per-order Handler and drops the pending entry, so startQuery does not pick the order up again.
 */
package com.brivovia.payment.sdk.order.handler;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.scheduler.HandlerController;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.notify.OrderNotifier;
import com.brivovia.payment.sdk.notify.SharedVars;

class PaymentWallQueryCallback extends ABSCallBack {
    final PaymentWallQueryRunnable wrapper;

    PaymentWallQueryCallback(final PaymentWallQueryRunnable wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public void call(Object... objects) {
        // OrderStatusQuery calls this only with a QueryResponse, so the cast holds.
        QueryResponse queryResult = (QueryResponse) objects[0];
        // The reply is stored before notifying, so the history row is updated even when delivery
        // fails and a retry follows.
        HistoryOrderDao.updateQueryResult(
                this.wrapper.context,
                this.wrapper.orderId,
                queryResult.getOriginalJsonStr()
        );
        try {
            LogFacade.logActionDetail(
                    "PaymentWallOrderHadler",
                    "Order Query",
                    "oid=" + this.wrapper.orderId + "&qt=(" + this.wrapper.message.what + ")&rs=Succ&desc="
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The boolean from notifyFromQuery decides between retrying and finishing.
        if (!OrderNotifier.notifyFromQuery(this.wrapper.context, queryResult)) {
            BaseOrderHandler.scheduleRetry(
                    this.wrapper.context,
                    SharedVars.pendingPayOrders,
                    this.wrapper.pendingMap,
                    this.wrapper.handler,
                    this.wrapper.message.what,
                    PaymentWallOrderQuery.ORDER_QUERY_DELAYS_SECONDS
            );
            try {
                LogFacade.logActionDetail(
                        "PaymentWallOrderHadler",
                        "Order Query",
                        "oid=" + this.wrapper.orderId + "&qt=(" + this.wrapper.message.what
                                + ")&rs=Succ&desc=CP Response Fail[Order Query Try Later"
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Clearing messages with this attempt's what, removing the Handler from
            // HandlerController.handlers and removing the entry from SharedVars.pendingPayOrders
            // together end this order's query cycle.
            this.wrapper.handler.removeMessages(this.wrapper.message.what);
            HandlerController.handlers.remove(this.wrapper.handler);
            SharedVars.pendingPayOrders.remove(this.wrapper.pendingMap);
        }
    }
}
