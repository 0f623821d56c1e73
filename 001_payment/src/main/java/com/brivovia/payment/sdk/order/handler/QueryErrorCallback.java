/*
 * Handles a failed order query by logging the cause and passing the current attempt to
 * BaseOrderHandler.scheduleRetry together with the Fortumo delay table.
 */
package com.brivovia.payment.sdk.order.handler;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.notify.SharedVars;

class QueryErrorCallback extends ABSCallBack
{
    final QueryRunnable runnable;

    QueryErrorCallback(QueryRunnable runnable)
    {
        super();
        this.runnable = runnable;
    }

    @Override
    public void call(Object... state)
    {
        // A first argument that is not a QueryResponse is logged as a failure, using its toString
        // text. A QueryResponse means the query answered but the order status was not accepted; it
        // is logged with order_status, or "Unknown" when rsp_data is null.
        if (state.length > 0 && !(state[0] instanceof QueryResponse))
        {
            LogFacade.logActionDetail("FortumoOrderHadler", "Order Query", "oid=" + runnable.queryHandler.orderId + "&qt=(" + runnable.message.what + ")&rs=Fail&desc=" + state[0].toString());
        }
        else
        {
            QueryResponse queryResponse = (QueryResponse) state[0];
            LogFacade.logActionDetail("FortumoOrderHadler", "Order Query", "oid=" + runnable.queryHandler.orderId + "&qt=(" + runnable.message.what + ")&rs=Succ&desc=Order Status Error[Order Status:"
                    + (queryResponse.getRsp_data() != null? queryResponse.getRsp_data().getOrder_status() : "Unknown") + "]");
        }
        // Passes the attempt number taken from message.what, the order's queryMap and the shared
        // pending list.
        BaseOrderHandler.scheduleRetry(runnable.queryHandler.context, SharedVars.pendingQueryOrders,
                runnable.queryHandler.queryMap, runnable.handler, runnable.message.what, FortumoOrderHandler.retryDelaysSeconds);
        return;
    }
}
