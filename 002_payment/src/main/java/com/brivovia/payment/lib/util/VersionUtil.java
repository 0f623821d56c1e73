/*
 * Returns the device's Android release name from Build.VERSION.RELEASE.
 */
package com.brivovia.payment.lib.util;

import android.content.Context;
import android.os.Build;

public class VersionUtil {
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
