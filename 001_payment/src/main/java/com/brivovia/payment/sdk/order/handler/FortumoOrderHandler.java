/*
 * Starts delayed status queries for orders waiting in SharedVars.pendingQueryOrders. Each entry
 * there is a one-key map from an order id to a JSON state that holds an isQuery flag. startQuery
 * flags each entry not yet started and gives it a QueryHandler registered in
 * HandlerController.handlers. Every message that handler receives runs a QueryRunnable on
 * TaskRunner carrying the next attempt number, and the result callbacks pass retryDelaysSeconds
 * along when they reschedule.
 */
package com.brivovia.payment.sdk.order.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.scheduler.HandlerController;
import com.brivovia.payment.sdk.notify.SharedVars;

import java.util.HashMap;

import org.json.JSONObject;

public class FortumoOrderHandler extends BaseOrderHandler implements OrderQueryTask {

    private static final String TAG = "FortumoOrderHadler";
    /**
     * Delay table in seconds, indexed by attempt and shared with both query callbacks. The first
     * query waits retryDelaysSeconds[0], which is 5 seconds.
     */
    static final int[] retryDelaysSeconds = {5, 10, 15, 20, 30, 60, 110, 190, 320};

    private void scheduleQuery(Context context, HashMap<String, JSONObject> queryMap) {
        String orderId = queryMap.keySet().iterator().next();
        JSONObject orderInfo = queryMap.get(orderId);
        Handler handler = new QueryHandler(orderInfo, context, orderId, queryMap);
        // Registered so that QueryResultCallback can remove it from HandlerController.handlers
        // once the order has been notified.
        HandlerController.handlers.add(handler);
        // A message what of 0 marks the first attempt. 5 seconds times 1000 gives a delay of 5000
        // ms.
        handler.sendEmptyMessageDelayed(0,
                retryDelaysSeconds[0] * 1000);
    }

    @Override
    public void startQuery() {
        if (IShareVarsOperater.isServiceDestroy() || SharedVars.pendingQueryOrders.size() <= 0)
            return;
        try {
            for (HashMap<String, JSONObject> item : SharedVars.pendingQueryOrders) {

                String orderId = item.keySet().iterator().next();
                // Setting isQuery to true before scheduling stops later startQuery calls from
                // starting a second handler for the same order. An entry without an isQuery key
                // throws, and because the catch sits outside the loop, all remaining entries are
                // skipped.
                if (!item.get(orderId).getBoolean("isQuery")) {
                    LogFacade.logDebug(TAG, "start query order:" + orderId);
                    JSONObject orderState = item.get(orderId);
                    orderState.put("isQuery", true);
                    item.put(orderId, orderState);
                    scheduleQuery(IShareVarsOperater.getGlobalContext(), item);
                }
            }
        }
        catch (Exception ex) {
        }
    }

    // Carries one pending order; every message starts another query attempt for it
    class QueryHandler extends Handler {
        final JSONObject orderInfo;
        final Context context;
        final String orderId;
        final HashMap<String, JSONObject> queryMap;

        QueryHandler(JSONObject orderInfo, Context context, String orderId, HashMap<String, JSONObject> queryMap) {
            super();
            this.orderInfo = orderInfo;
            this.context = context;
            this.orderId = orderId;
            this.queryMap = queryMap;
        }

        @Override
        public void handleMessage(Message message) {
            // A fresh Message carries the attempt count forward: a delivery with what 0 passes on
            // 1, so the counter seen by the callbacks grows by one per attempt.
            Message nextMsg = new Message();
            nextMsg.what = message.what + 1;
            TaskRunner.execute(new QueryRunnable(this, nextMsg, this));
        }
    }
}
