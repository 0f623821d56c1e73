/*
 * Static entry point for logging: each call with an empty message is dropped before it reaches
 * Logger, which queues it on a background thread. reset reloads the local and remote level masks
 * that LogSwitch holds.
 */
package com.brivovia.payment.lib.log2;

import android.text.TextUtils;
import android.util.Log;

public class LogFacade {
    public static String TAG = "IPS";

    /**
     * Rebuilds the masks from GlobalVars.isRunning, for example after the running state changes.
     */
    public static void reset() {
        LogSwitch.getInstance().loadConfig();
    }

    public static void logAction(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.action(tag, msg);
        }
    }

    /**
     * Forwards to logActionDetail, so only the letter is checked, and an empty msg still passes
     * through.
     */
    public static void logAction(String tag, String letter, String msg) {
        logActionDetail(tag, letter, msg);
    }

    public static void logActionDetail(String tag, String letter, String msg) {
        if (!TextUtils.isEmpty(letter)) {
            Logger.actionDetail(tag, letter, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.error(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.debug(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.info(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.warn(tag, msg);
        }
    }

    /**
     * Writes to logcat only: a remote warning about a failed log insert would insert again.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logReport(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.report(tag, msg);
        }
    }
}
