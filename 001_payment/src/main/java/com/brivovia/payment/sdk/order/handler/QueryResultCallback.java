/*
 * Handles a successful order query. It stores the raw response through
 * HistoryOrderDao.updateQueryResult, logs it, and then asks OrderNotifier.notifyFromQuery to
 * notify the CP. If notifying fails, the query is rescheduled through
 * BaseOrderHandler.scheduleRetry. If it succeeds, the order's handler and its pending entry are
 * removed.
 */
package com.brivovia.payment.sdk.order.handler;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.scheduler.HandlerController;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.notify.OrderNotifier;
import com.brivovia.payment.sdk.notify.SharedVars;

class QueryResultCallback extends ABSCallBack {
    final QueryRunnable runnable;

    QueryResultCallback(QueryRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void call(Object... state) {
        // The first argument is cast to QueryResponse. The response is saved before notifying, so
        // it is kept even when notification fails.
        QueryResponse response = (QueryResponse) state[0];
        HistoryOrderDao.updateQueryResult(runnable.queryHandler.context,
                runnable.queryHandler.orderId,
                response.getOriginalJsonStr());
        try
        {
            LogFacade
            .logActionDetail("FortumoOrderHadler", "Order Query", "oid=" + runnable.queryHandler.orderId + "&qt=("
                    + runnable.message.what
                    + ")&rs=Succ&desc=Formoto Order");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        boolean isNotifySucc = OrderNotifier.notifyFromQuery(runnable.queryHandler.context,
                response);
        if (!isNotifySucc) {
            BaseOrderHandler.scheduleRetry(runnable.queryHandler.context,
            		SharedVars.pendingQueryOrders, runnable.queryHandler.queryMap,
                    runnable.handler, runnable.message.what,
                    FortumoOrderHandler.retryDelaysSeconds);
            try
            {
                LogFacade
                .logActionDetail("FortumoOrderHadler", "Order Query", "oid=" + runnable.queryHandler.orderId + "&qt=("
                        + runnable.message.what
                        + ")&rs=Succ&desc=CP Response Fail[Order Query Try Later");
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            // Drops queued messages with this attempt's what code, unregisters the handler and
            // removes the entry from SharedVars.pendingQueryOrders, so startQuery never schedules
            // this order again.
            runnable.queryHandler.removeMessages(runnable.message.what);
            HandlerController.handlers.remove(runnable.queryHandler);
            SharedVars.pendingQueryOrders.remove(runnable.queryHandler.queryMap);
        }
        return;
    }
}
