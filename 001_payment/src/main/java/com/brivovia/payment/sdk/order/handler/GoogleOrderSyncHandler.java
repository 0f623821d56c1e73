/*
 * Pushes Google orders that have a gateway result but are not yet marked server-synced out through
 * GoogleWalletOrderSyncer. startSync first deletes already-synced rows and runs
 * HistoryRecordImportOperator.importGoogleOrders on the calling thread. It then starts one
 * background loop that syncs the unsynced list, waits 10 seconds and reads again, until nothing is
 * left or the service is destroyed. A successfully synced order is marked through
 * GoogleOrderDao.markServerSynced and deleted on a later startSync.
 */
package com.brivovia.payment.sdk.order.handler;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.util2.NetworkUtils;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.entity.NotifyStatus;
import com.brivovia.payment.sdk.order.dao.GoogleOrderDao;
import com.brivovia.payment.sdk.order.dao.GoogleOrderEntity;
import com.brivovia.payment.sdk.order.sync.HistoryRecordImportOperator;
import com.brivovia.payment.sdk.order.GoogleWalletOrderSyncer;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoogleOrderSyncHandler
{
    private static final String TAG = "GoogleOrderSyncHandler";
    private static int syncIntervalMs = 10000;
    /**
     * Guards against a second concurrent loop. It is cleared only when the loop exits.
     */
    private static boolean isRunning = false;

    public static void startSync()
    {
        if (IShareVarsOperater.isServiceDestroy() || isRunning)
        {
            return;
        }
        isRunning = true;
        // The cleanup and import run only when a new loop starts, not on every pass of the loop.
        GoogleOrderDao.deleteSyncedOrders();
        HistoryRecordImportOperator.importGoogleOrders(IShareVarsOperater.getGlobalContext());
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<GoogleOrderEntity> futureEntities = GoogleOrderDao.getUnsyncedOrders(IShareVarsOperater.getGlobalContext());
                while (futureEntities.size() > 0 && !IShareVarsOperater.isServiceDestroy())
                {
                    syncOrdersToServer(futureEntities);
                    try
                    {
                        // If the sleep is interrupted, the list is not read again and the same
                        // orders are sent again right away.
                        Thread.sleep(syncIntervalMs);
                        futureEntities = GoogleOrderDao.getUnsyncedOrders(IShareVarsOperater.getGlobalContext());
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                isRunning = false;
            }
        });
    }

    private static void syncOrdersToServer(ArrayList<GoogleOrderEntity> futureOrders)
    {
        try
        {
            // With no network the whole pass is skipped, and the outer loop still waits and
            // retries.
            if (!NetworkUtils.isNetworkAvailable(IShareVarsOperater.getGlobalContext()))
            {
                return;
            }
            for (int i = 0; i < futureOrders.size(); i++)
            {
                GoogleOrderEntity entity = futureOrders.get(i);
                String tradeId = entity.tradeId;
                LogFacade.logDebug(TAG, "order in google:" + tradeId);
                try
                {
                    JSONObject payResultData = new JSONObject();
                    // Appending "" turns a null field into the text "null" rather than leaving the
                    // value out.
                    payResultData.put("trade_id", entity.tradeId + "");
                    payResultData.put("gw_result", entity.gwResult + "");
                    payResultData.put("gw_order_id", entity.gwOrderId + "");
                    boolean isExportSuccessful = GoogleWalletOrderSyncer.syncStatus(tradeId, payResultData,
                            NotifyStatus.SUCCESSFUL);
                    // A sync that fails or throws leaves isServerSync at 0, so that order is
                    // retried on the next pass.
                    if (isExportSuccessful)
                    {
                        GoogleOrderDao.markServerSynced(IShareVarsOperater.getGlobalContext(), tradeId);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogFacade.logError(TAG, "Can't Sync Google Order:" + tradeId + " To Server By " + (e.getMessage() == null? "":e.getMessage()));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
