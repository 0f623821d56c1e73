package com.brivovia.payment.lib.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only a connected network counts, not one that is merely present or still connecting.
        return info != null && info.isConnected();
    }

    /**
     * The access point name of the active network, e.g. "internet"; empty without one.
     */
    public static String getApn(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Networks without extra info, Wi-Fi among them, give an empty string instead of null.
        return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
    }

    /**
     * "WIFI", "MOBILE" and so on; empty without a network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Without an active network this gives an empty string, not null.
        return info == null ? "" : info.getTypeName();
    }
}
