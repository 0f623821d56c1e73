package com.brivovia.payment.lib.service;

import android.content.Context;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;

/**
 * The background service's switch: its loops stop once it is marked destroyed.
 */
public class ServiceController {
    private static final String TAG = "ServiceController";

    /**
     * Sets the flag that IShareVarsOperater.isServiceDestroy reads: false while the service runs.
     */
    public static void setDestroyed(Context context, boolean destroyed) {
        // The flag is a static field, so it lasts only as long as the process.
        GlobalVars.isServiceDestroyed = destroyed;
    }

    public static void refresh(Context context) {
        // This only logs the current flag. It starts and stops nothing.
        LogFacade.logDebug(TAG, "service destroyed:" + GlobalVars.isServiceDestroyed);
    }
}
