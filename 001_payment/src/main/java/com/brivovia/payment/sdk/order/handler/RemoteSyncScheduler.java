/*
 * Builds the Handler that, every two minutes, sends the notify status of orders that were notified
 * locally but not yet synced to the server through NotifySync, and marks each accepted order as
 * synced. createSyncHandler first deletes synced orders and imports pending ones from
 * SharedPreferences. It then returns a Handler bound to the calling thread's Looper, which the
 * caller must start with a message. Each message runs one pass in the background; the pass posts
 * what 0 again when it ends, until the service reports itself destroyed.
 */
package com.brivovia.payment.sdk.order.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.util2.NetworkUtils;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.entity.NotifyStatus;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.dao.HistoryOrderEntity;
import com.brivovia.payment.sdk.order.sync.HistoryRecordImportOperator;
import com.brivovia.payment.sdk.order.NotifySync;

import java.util.ArrayList;

/** 处理sdk缓存的trade_id数据到远端 */
public class RemoteSyncScheduler {
    private static String TAG = "RemoteServerOrderSyncHandler";
    /**
     * 120000 ms is 2 minutes (2 × 60 × 1000).
     */
    private static int SYNC_INTERVAL_MS = 120000;

    public static Handler createSyncHandler(Context context) {

        // Both database steps run synchronously on the caller's thread before the Handler is
        // created.
        HistoryOrderDao.deleteSyncedOrders();
        HistoryRecordImportOperator.importSyncOrders(context);

        Handler syncServiceOrderHandler = new Handler() {
            @Override
            public void handleMessage(final Message message) {

                // Any what value starts a pass, but the delayed posts always use what 0.
                LogFacade.logDebug(TAG, "sync order to service handeler" + message.what);

                if (IShareVarsOperater.isServiceDestroy()) {
                    removeMessages(message.what);
                    return;
                }

                TaskRunner.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // With no network the pass is skipped and posted again here; the
                            // return bypasses the final post, so only one message is queued.
                            if (!NetworkUtils.isNetworkAvailable(IShareVarsOperater.getGlobalContext())) {
                                sendEmptyMessageDelayed(0, SYNC_INTERVAL_MS);
                                return;
                            }
                            ArrayList<HistoryOrderEntity> list = HistoryOrderDao
                                    .getNotifiedNotSynced(IShareVarsOperater
                                            .getGlobalContext());
                            if (list.size() > 0) {
                                for (int i = 0, size = list.size(); i < size; i++) {
                                    HistoryOrderEntity entity = list.get(i);
                                    String orderId = entity.tradeId;
                                    LogFacade.logDebug(TAG, "sync order in 2 minutes:" + orderId);

                                    // cpResp is converted with NotifyStatus.stringToValue; a false
                                    // result leaves the row unsynced, so the next pass tries it
                                    // again.
                                    boolean isSynced = NotifySync.syncNotifyStatus(orderId, NotifyStatus
                                            .stringToValue(entity.cpResp));
                                    if (isSynced) {
                                        HistoryOrderDao
                                                .markServerSynced(
                                                        IShareVarsOperater.getGlobalContext(),
                                                        orderId);
                                    }
                                }
                            } else {
                                LogFacade.logDebug(TAG, "no orders need to sync to remote service");
                            }

                        } catch (Exception e) {
                            // An exception skips the remaining orders of this pass; any that are
                            // still unsynced come back on the next pass.
                            LogFacade.logError(TAG, "syncServiceOrderHandler comeout of exception：" +
                                            (e.getMessage() == null ? "" : e.getMessage())
                            );
                        }

                        // The next pass is posted after every pass that had a network, whether it
                        // succeeded or failed.
                        sendEmptyMessageDelayed(0, SYNC_INTERVAL_MS);
                    }
                });
            }
        };
        return syncServiceOrderHandler;
    }
}
