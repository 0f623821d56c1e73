package com.brivovia.payment.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtil {
    /**
     * MCC and MNC of the SIM, e.g. "40445"; empty or null without a SIM.
     */
    public static String getSimOperator(Context context) {
        // Unlike getWifiMac, nothing is caught here, so exceptions reach the caller.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }
}
