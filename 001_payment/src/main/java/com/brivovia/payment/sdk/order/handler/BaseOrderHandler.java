package com.brivovia.payment.sdk.order.handler;

import android.content.Context;
import android.os.Handler;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.scheduler.HandlerController;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The retry rule of the order query chains.
 */
public abstract class BaseOrderHandler {
    private static final String TAG = "BaseOrderHandler";

    /**
     * Sends the handler its next attempt after delaysSeconds[attempt]; once the table is used up
     * the chain gives up: the handler and the queue entry go, and the order is left to the
     * 30-minute re-query.
     */
    static void scheduleRetry(Context context, Vector<HashMap<String, JSONObject>> queue,
                              HashMap<String, JSONObject> entry, Handler handler, int attempt, int[] delaysSeconds) {
        // attempt indexes delaysSeconds, so the table's length is the number of retries: {5, 10,
        // 30} gives attempts after 5, 10 and 30 seconds, then gives up at attempt 3.
        if (attempt < delaysSeconds.length) {
            // Multiplying by 1000L keeps the milliseconds in long arithmetic.
            handler.sendEmptyMessageDelayed(attempt, delaysSeconds[attempt] * 1000L);
            return;
        }
        // Pending attempts are dropped before the entry goes, so none runs for a removed order.
        handler.removeCallbacksAndMessages(null);
        HandlerController.handlers.remove(handler);
        queue.remove(entry);
        // entry must hold at least one key, or this throws; its first key is the trade id.
        String tradeId = entry.keySet().iterator().next();
        LogFacade.logWarn(TAG, "Order:" + tradeId + " handed to the 30-minute query");
        HistoryOrderDao.markThirtyMinsOrder(context, tradeId);
    }
}
