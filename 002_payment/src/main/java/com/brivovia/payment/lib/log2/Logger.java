/*
 * Turns logging calls into codes and runs each on BackgroundThread, where it is routed to the
 * matching LogHelper method. The caller never blocks. An empty tag is replaced by "Logger", except
 * in report, which passes its tag through.
 */
package com.brivovia.payment.lib.log2;

import android.text.TextUtils;
import android.util.Log;

import com.brivovia.payment.lib.background.BackgroundThread;

public class Logger {
    /**
     * These values sit outside Android's Log priority range of 2 to 7, so they can share the
     * switch with Log.DEBUG through Log.ERROR. Any other code is ignored.
     */
    private static final int CODE_ACTION = 33;
    private static final int CODE_REPORT = 34;

    private static String defaultTag = "Logger";

    private static void dispatch(final int code, final String tag, final String msg) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                case Log.DEBUG:
                    LogHelper.debug(tag, msg);
                    break;
                case Log.INFO:
                    LogHelper.info(tag, msg);
                    break;
                case Log.WARN:
                    LogHelper.warn(tag, msg);
                    break;
                case Log.ERROR:
                    LogHelper.error(tag, msg);
                    break;
                case CODE_ACTION:
                    LogHelper.logAction(tag, msg);
                    break;
                case CODE_REPORT:
                    LogHelper.reportError(tag, msg);
                    break;
                default:
                    break;
                }
            }
        });
    }

    public static void info(String msg) {
        dispatch(Log.INFO, defaultTag, msg);
    }

    public static void info(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            info(msg);
        } else {
            dispatch(Log.INFO, tag, msg);
        }
    }

    public static void actionDetail(String tag, String letter, String details) {
        // For example, letter "A" with null details gives "A`detail=".
        String msg = letter + "`detail=" + (details == null ? "" : details);
        if (TextUtils.isEmpty(tag)) {
            action(msg);
        } else {
            dispatch(CODE_ACTION, tag, msg);
        }
    }

    public static void debug(String msg) {
        dispatch(Log.DEBUG, defaultTag, msg);
    }

    public static void debug(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            debug(msg);
        } else {
            dispatch(Log.DEBUG, tag, msg);
        }
    }

    public static void warn(String msg) {
        dispatch(Log.WARN, defaultTag, msg);
    }

    public static void warn(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            warn(msg);
        } else {
            dispatch(Log.WARN, tag, msg);
        }
    }

    public static void error(String msg) {
        dispatch(Log.ERROR, defaultTag, msg);
    }

    public static void error(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            error(msg);
        } else {
            dispatch(Log.ERROR, tag, msg);
        }
    }

    public static void action(String msg) {
        dispatch(CODE_ACTION, defaultTag, msg);
    }

    public static void action(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            action(msg);
        } else {
            dispatch(CODE_ACTION, tag, msg);
        }
    }

    /**
     * The tag is not defaulted here, so an empty tag makes LogHelper leave out the class field.
     */
    public static void report(String tag, String msg) {
        dispatch(CODE_REPORT, tag, msg);
    }
}
