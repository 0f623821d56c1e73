/*
 * Runs SDK authentication on a background thread and reports the outcome through
 * UCCallbackListenersSets.callbackInitResult, which posts to the main handler. It reports status 1
 * on success, otherwise the SDKError code and message. The initializing flag, guarded by LOCK,
 * lets only one run proceed; a call made during a run returns at once and gets no callback of its
 * own.
 */
package com.brivovia.payment.core.ctrl;

import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.order.AuthApi;

public class InitCtrl {
    private static final String TAG = "InitCtrl";

    private static final Object LOCK = new Object();
    private static boolean initializing = false;

    public static void init() {
        synchronized (LOCK) {
            if (initializing) {
                return;
            }
            initializing = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogFacade.logAction(TAG, "Init SDK");
                try {
                    AuthApi.authenticate();
                    // The flag is cleared before the result is posted, so a listener that calls
                    // init again can start a new run.
                    synchronized (LOCK) {
                        initializing = false;
                    }
                    UCCallbackListenersSets.callbackInitResult(1, "Init Success");
                } catch (SDKError e) {
                    synchronized (LOCK) {
                        initializing = false;
                    }
                    UCCallbackListenersSets.callbackInitResult(e.getCode(), e.getMessage());
                }
            }
        }).start();
    }
}
