/*
 * Reads two device identifiers: the Settings.Secure ANDROID_ID string and the MAC address that the
 * Wi-Fi connection reports.
 */
package com.brivovia.payment.lib.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class AndroidUtil {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null when the Wi-Fi state cannot be read.
     */
    public static String getWifiMac(Context context) {
        try {
            // A null service or connection info throws inside the try, so it also ends as null.
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
