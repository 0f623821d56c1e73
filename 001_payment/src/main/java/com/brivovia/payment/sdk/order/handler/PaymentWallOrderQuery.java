/*
 * Starts a retrying status query for each pending pay order held in SharedVars.pendingPayOrders.
 * startQuery marks each entry not yet being queried with isQuery=true and gives it its own
 * Handler. Each message on that Handler runs a PaymentWallQueryRunnable in the background. The
 * runnable's callbacks either retry through BaseOrderHandler.scheduleRetry or, once notification
 * succeeds, remove the Handler and the entry.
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

/**
 * 钱包内处理订单查询的类
 */

public class PaymentWallOrderQuery extends BaseOrderHandler implements OrderQueryTask {
    /**
     * Nine delays in seconds, from 1 to 320, handed to scheduleRetry together with the attempt
     * number; only the first is used directly here.
     */
    final static int[] ORDER_QUERY_DELAYS_SECONDS = new int[]{
            1, 5, 10, 20, 30, 60, 110, 190, 320
    };
    private static final String TAG = "PaymentWallOrderHadler";

    private void scheduleQuery(final Context context, final HashMap<String, JSONObject> pendingMap) {
        final String orderId = pendingMap.keySet().iterator().next();
        final JSONObject onePending = pendingMap.get(orderId);
        // The array holds the Handler so that each runnable built inside handleMessage gets the
        // same Handler that is registered in HandlerController.handlers.
        final Handler[] handlerArr = new Handler[1];
        handlerArr[0] = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // A fresh Message carries the attempt number: the first delivery has what 0, so
                // the first runnable sees 1, and any message with what n yields attempt n+1.
                final Message message = new Message();
                message.what = msg.what + 1;
                //每条消息对应的runnable
                TaskRunner.runAsync(new PaymentWallQueryRunnable(context, onePending, orderId, pendingMap,
                        message, handlerArr[0]));
            }
        };
        HandlerController.handlers.add(handlerArr[0]);//与对象绑定
        // The first attempt fires after 1 s (ORDER_QUERY_DELAYS_SECONDS[0] × 1000 ms).
        handlerArr[0].sendEmptyMessageDelayed(0, ORDER_QUERY_DELAYS_SECONDS[0] * 1000);
    }

    @Override
    public void startQuery() {

        if (IShareVarsOperater.isServiceDestroy()) {
            return;
        }

        if (SharedVars.pendingPayOrders.size() > 0) {
            try {

                for (HashMap<String, JSONObject> pendingMap : SharedVars.pendingPayOrders) {
                    // Each pending entry is a map keyed by the order id; only its first key is
                    // read.
                    String orderId = pendingMap.keySet().iterator().next();
                    // Entries already marked isQuery are skipped, so calling startQuery again does
                    // not give an order a second Handler.
                    boolean hasQuery = pendingMap.get(orderId).getBoolean("isQuery");
                    if (!hasQuery) {
                        LogFacade.logDebug(TAG, "start query order:" + orderId);//待查询
                        JSONObject record = pendingMap.get(orderId);//是否在查询订单
                        record.put("isQuery", true);
                        pendingMap.put(orderId, record);
                        // Handler construction needs a Looper on the current thread, so startQuery
                        // must run on such a thread; any exception ends this pass silently, and
                        // the entries not yet reached keep isQuery false for a later call.
                        scheduleQuery(IShareVarsOperater.getGlobalContext(), pendingMap);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


}
