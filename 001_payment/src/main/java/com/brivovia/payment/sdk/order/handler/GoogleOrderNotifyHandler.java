/*
 * Runs a single background loop that re-delivers stored Google query responses to the CP. It reads
 * GoogleOrderDao.getQueryPendingOrders and hands each parsed queryResp to
 * OrderNotifier.notifyFromJson, then waits 10 seconds and reads again. A row leaves the list only
 * when its isCPNotify becomes 1, for example through GoogleOrderDao.markCpNotified. The loop ends
 * when the list is empty or the service is destroyed.
 */
package com.brivovia.payment.sdk.order.handler;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.sdk.order.dao.GoogleOrderDao;
import com.brivovia.payment.sdk.order.dao.GoogleOrderEntity;
import com.brivovia.payment.sdk.notify.OrderNotifier;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoogleOrderNotifyHandler
{
    private static String TAG = "GoogleOrderNotifyHandler";
    private static int retryIntervalMs = 10000;
    /**
     * Set before the task is submitted and cleared when the loop exits, so any call made in
     * between returns without starting a second loop.
     */
    private static boolean isRunning = false;

    public static void notifyPendingOrders()
    {
        if (IShareVarsOperater.isServiceDestroy() || isRunning)
        {
            return;
        }
        isRunning = true;
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<GoogleOrderEntity> futureOrders = GoogleOrderDao.getQueryPendingOrders(GlobalVars.appContext);
                while (futureOrders.size() > 0 && !IShareVarsOperater.isServiceDestroy())
                {
                    for (int i = 0; i < futureOrders.size(); i++)
                    {
                        GoogleOrderEntity entity = futureOrders.get(i);
                        String tradeId = entity.tradeId;
                        try
                        {
                            // A malformed or missing queryResp only logs an error and skips that
                            // order; the rest of the pass continues.
                            JSONObject queryResp = new JSONObject(entity.queryResp);
                            OrderNotifier.notifyFromJson(GlobalVars.appContext, queryResp);
                        }
                        catch (Exception ex)
                        {
                            LogFacade.logError(TAG, "Order:" + tradeId + " Notify Google Order To CP Fail Cause By:" + ex.getMessage());
                        }
                    }
                    try
                    {
                        // If the sleep is interrupted, the re-read is skipped and the same list is
                        // tried again at once.
                        Thread.sleep(retryIntervalMs);
                        futureOrders = GoogleOrderDao.getQueryPendingOrders(GlobalVars.appContext);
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
}
