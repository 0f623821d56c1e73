package com.brivovia.payment.sdk.notify;

import android.content.Context;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.Response;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.entity.NotifyStatus;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.order.dao.GoogleOrderDao;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.handler.PayObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a final payment result to the game's pay listener, on the main thread: a paid order as a
 * Response (type 101) whose data is the order record, a failed one as an SDKError whose message
 * is the record.
 */
public class OrderNotifier {
    private static final String TAG = "OrderNotifier";
    public static final int TYPE_PAY_RESULT = 101;

    /**
     * For "00" (paid) and "99" (failed) the game is told, the order is marked notified and the
     * page waiting for it shows 10007 or 10008; true then. Any other status, or no pay listener,
     * gives false so the query goes on.
     */
    public static boolean notifyFromQuery(Context context, QueryResponse response) {
        QueryResponse.ResponseBody body = response.getRsp_data();
        String status = body.getOrder_status();
        if (!"00".equals(status) && !"99".equals(status)) {
            return false;
        }
        // A getter that returns null leaves its key out, as JSONObject.put with a null value
        // removes the key.
        JSONObject record = new JSONObject();
        try {
            record.put("PRO_ID", body.getPrd_id());
            record.put("CP_ORDER_ID", body.getOrder_id());
            record.put("TRADE_ID", body.getTrade_id());
            record.put("CURRENCY_ID", body.getCurrency_id());
            record.put("PAY_TYPE", body.getPay_type());
            record.put("PAY_MONEY", body.getOrder_amt());
            record.put("COIN_RATE", body.getRate());
            record.put("ORDER_STATUS", status);
            record.put("ORDER_FINISH_TIME", body.getFinish_time());
            record.put("PRO_NAME", body.getPrd_name());
            record.put("PRO_TYPE", body.getPrd_type());
            record.put("EXT_INFO", body.getExt_info());
            record.put("ATTACH_INFO", body.getAttach_info());
        } catch (JSONException e) {
            LogFacade.logError(TAG, "Order record of " + body.getTrade_id() + " failed: " + e.getMessage());
            return false;
        }
        // Without a pay listener nothing is marked, so the result can still be delivered later.
        if (!deliver(record, "00".equals(status))) {
            return false;
        }
        // Marked once the post is queued, before the game's callback has run.
        HistoryOrderDao.updateCpResponse(context, body.getTrade_id(), NotifyStatus.SUCCESSFUL.getName());
        PayObserver page = SharedVars.notifyCallback;
        if (page != null) {
            // The ids are PageController's success and failure pages.
            page.call("00".equals(status) ? "10007" : "10008", body.getTrade_id());
        }
        return true;
    }

    /**
     * A Play order as GoogleSyncOrderOperator stored it: its respData is the record.
     */
    public static void notifyFromJson(Context context, JSONObject order) throws JSONException {
        // A missing respData throws before delivery; orderId is read only after it, so without one
        // the game is told but the order stays unmarked.
        JSONObject record = order.getJSONObject("respData");
        // A missing ORDER_STATUS reads as failed, and the game is still told.
        if (deliver(record, "00".equals(record.optString("ORDER_STATUS")))) {
            GoogleOrderDao.markCpNotified(context, order.getString("orderId"));
        }
    }

    private static boolean deliver(final JSONObject record, final boolean paid) {
        // Read now: the listener set at this moment gets the result even if it is replaced before
        // the post runs.
        final SDKCallbackListener listener = UCCallbackListenersSets.getPayListener();
        if (listener == null) {
            return false;
        }
        // Posted so the game's listener always runs on the main thread, whichever thread ran the
        // query.
        GlobalVars.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    Response response = new Response();
                    response.setType(TYPE_PAY_RESULT);
                    response.setData(record.toString());
                    listener.onSuccessful(1, response);
                } else {
                    listener.onErrorResponse(new SDKError(record.toString(), SharedVars.PAY_FAILED));
                }
            }
        });
        // true means queued, not that the game has handled it.
        return true;
    }
}
