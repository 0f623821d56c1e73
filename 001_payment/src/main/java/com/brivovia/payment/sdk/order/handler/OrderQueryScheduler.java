/*
 * Builds the Handler that, every thirty minutes, queries again the orders HistoryOrderDao reports
 * as pending within the thirty-minute window and passes each answer to OrderNotifier.
 * createQueryHandler first moves the history list kept in SharedPreferences into the database. It
 * then returns a Handler bound to the calling thread's Looper. Nothing is posted yet, so the
 * caller must send a what-0 message to start the cycle. Each what-0 message hands one scan to
 * TaskRunner; the scan posts what 0 again when it ends, and the loop stops only once the service
 * reports itself destroyed.
 */
package com.brivovia.payment.sdk.order.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.dao.HistoryOrderEntity;
import com.brivovia.payment.sdk.notify.OrderNotifier;
import com.brivovia.payment.sdk.order.sync.HistoryRecordImportOperator;
import com.brivovia.payment.sdk.order.sync.OrderStatusQuery;

import java.util.ArrayList;

/** 处理钱包历史订单的处理类 */
public class OrderQueryScheduler {
    private static String TAG = "OrderQueryHandler";
    /**
     * 1800000 ms is 30 minutes (30 × 60 × 1000).
     */
    private static int QUERY_INTERVAL_MS = 1800000;

    public static Handler createQueryHandler(Context context) {
        // Runs synchronously on the caller's thread before the Handler exists, so imported rows
        // are already in the database when the first scan reads them; importHistoryOrders swallows
        // any import error.
        HistoryRecordImportOperator.importHistoryOrders(context);

        // The no-argument Handler constructor binds to the Looper of the calling thread, so
        // createQueryHandler must be called on a thread that has one.
        return new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // Messages with any other what value are ignored and do not restart the loop.
                if (msg.what == 0) {
                    // Removing pending what-0 messages and returning without posting again is what
                    // ends the cycle.
                    if (IShareVarsOperater.isServiceDestroy()) {
                        removeMessages(msg.what);
                        return;
                    }
                    // The scan and its order queries run off the handler thread; calling
                    // sendEmptyMessageDelayed from there is allowed because posting to a Handler
                    // is thread-safe.
                    TaskRunner.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            LogFacade.logDebug(TAG, "service handeler" + msg.what);
                            try {

                                ArrayList<HistoryOrderEntity> list = HistoryOrderDao
                                        .getPendingThirtyMinsOrders(IShareVarsOperater
                                                .getGlobalContext());
                                // An empty list skips the loop but still falls through to the
                                // delayed post at the end.
                                if (list.size() > 0) {
                                    for (int i = 0, size = list.size(); i < size; i++) {
                                        final HistoryOrderEntity entity = list.get(i);
                                        final String orderId = entity.tradeId;
                                        LogFacade.logDebug(TAG, "order in 30 minutes:" + orderId);
                                        // queryOrderStatus calls one of the two callbacks before
                                        // it returns, so the orders of one scan are queried one
                                        // after another.
                                        OrderStatusQuery.queryOrderStatus(IShareVarsOperater
                                                        .getGlobalContext(), orderId,
                                                entity.extInfo, new ABSCallBack() {
                                                    @Override
                                                    public void call(Object... param) {
                                                        // This callback is only reached when the reply
                                                        // status is "ok" and the order status is one of the
                                                        // three codes OrderStatusQuery accepts, so the cast
                                                        // and getRsp_data() hold here.
                                                        QueryResponse result = (QueryResponse) param[0];
                                                        // The raw reply JSON is stored against the trade id
                                                        // before notifying, so the row holds the latest
                                                        // answer whatever the notification does.
                                                        HistoryOrderDao
                                                                .updateQueryResult(IShareVarsOperater
                                                                        .getGlobalContext(), orderId, result
                                                                        .getOriginalJsonStr());
                                                        // ext_info is taken from the stored history row, not
                                                        // from the server reply.
                                                        result.getRsp_data().setExt_info(entity.extInfo);
                                                        try {
                                                            LogFacade.logActionDetail(TAG,
                                                                    "Order Query",
                                                                    "oid=" + orderId
                                                                            + "&qt=x&rs=Succ&desc=From 30m History");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        // The boolean returned by notifyFromQuery is ignored
                                                        // here; the order is queried again only if the DAO
                                                        // still lists it on the next scan.
                                                        OrderNotifier
                                                                .notifyFromQuery(IShareVarsOperater
                                                                        .getGlobalContext(), result);
                                                    }
                                                }, new ABSCallBack() {
                                                    @Override
                                                    public void call(Object... obj) {
                                                        // OrderStatusQuery passes a non-QueryResponse value
                                                        // when the query failed outright, and a
                                                        // QueryResponse when a reply came back with a status
                                                        // or order status it did not accept; this test
                                                        // separates the two cases.
                                                        if (obj.length > 0
                                                                && !(obj[0] instanceof QueryResponse)) {
                                                            LogFacade
                                                                    .logActionDetail(
                                                                            TAG,
                                                                            "Order Query",
                                                                            "oid="
                                                                                    + orderId
                                                                                    + "&qt=x&rs=Fail&desc="
                                                                                    + obj[0].toString());
                                                        } else {
                                                            // A reply with no rsp_data is logged with order
                                                            // status "Unknown".
                                                            QueryResponse result = (QueryResponse) obj[0];
                                                            LogFacade
                                                                    .logActionDetail(
                                                                            TAG,
                                                                            "Order Query",
                                                                            "oid="
                                                                                    + orderId
                                                                                    + "&qt=x&rs=Succ&desc=Order Status Error[Order Status:"
                                                                                    + (result
                                                                                            .getRsp_data() != null ? result
                                                                                            .getRsp_data()
                                                                                            .getOrder_status()
                                                                                            : "Unknown")
                                                                                    + "]");
                                                        }
                                                    }
                                                });
                                    }
                                }

                            } catch (Exception e) {
                                // Catching here keeps one failing scan from ending the cycle,
                                // because the delayed post below still runs.
                                LogFacade.logError(TAG, "30-minute query tick failed: " + e.getMessage());
                            }
                            // The next scan is posted after every scan, whether it succeeded or
                            // not, so each scan starts 30 minutes after the previous one finished.
                            sendEmptyMessageDelayed(0, QUERY_INTERVAL_MS);
                        }
                    });
                }
            }
        };
    }
}
