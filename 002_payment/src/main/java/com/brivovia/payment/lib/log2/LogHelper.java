/*
 * Checks each message against LogSwitch's masks, writes it to logcat, and for warn, error and
 * action messages builds a backtick-separated record for remote delivery. Records go through one
 * lazily created RemoteLogger under a shared lock. reportError takes a separate path that formats,
 * encodes and uploads a record directly on GlobalVars.ASYNC_HANDLER. LEVEL_WARN, LEVEL_ERROR and
 * LEVEL_ACTION all fall in LogSwitch's default mask, so their remote branches run whatever
 * remoteMask holds.
 */
package com.brivovia.payment.lib.log2;

import android.util.Log;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.lib.util2.LogFormatter;
import com.brivovia.payment.lib.util2.LogUploader;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogHelper {
    public static final int TYPE_LOG = 1;
    public static final int TYPE_ACTION = 2;

    private static final ConcurrentLinkedQueue<String> pendingRemoteLogs = new ConcurrentLinkedQueue<String>();
    private static final Object lock = new Object();
    private static final Random random = new Random();

    private static RemoteLogger remoteLogger = null;

    /**
     * Returns an empty string for any value without a case, including LEVEL_ACTION and LEVEL_64.
     */
    public static String levelName(int level) {
        String name = "";
        switch (level) {
        case LogSwitch.LEVEL_TRACE:
            name = "TRACE";
            break;
        case LogSwitch.LEVEL_DEBUG:
            name = "DEBUG";
            break;
        case LogSwitch.LEVEL_INFO:
            name = "INFO";
            break;
        case LogSwitch.LEVEL_WARN:
            name = "WARN";
            break;
        case LogSwitch.LEVEL_ERROR:
            name = "ERROR";
            break;
        case LogSwitch.LEVEL_FATAL:
            name = "FATAL";
            break;
        default:
            break;
        }

        return name;
    }

    /**
     * Only the local check matters here: a debug message is never sent remotely, even when the
     * remote check passes.
     */
    public static void debug(String tag, String msg) {
        boolean localEnabled = LogSwitch.isLocalEnabled(LogSwitch.LEVEL_DEBUG);
        boolean remoteEnabled = LogSwitch.isEnabled(LogSwitch.LEVEL_DEBUG);
        if (localEnabled || remoteEnabled) {
            if (localEnabled) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Called only under lock through sendRemoteSynchronized, so a single RemoteLogger is created.
     */
    private static void sendRemote(String data, String levelName, int type) {
        if (remoteLogger == null) {
            remoteLogger = new RemoteLogger();
        }
        if (remoteLogger != null) {
            remoteLogger.send(data, levelName, type);
        }
    }

    public static boolean isLocalLogEnabled() {
        return LogSwitch.isAllLocalEnabled();
    }

    /**
     * Like debug, info writes only to logcat.
     */
    public static void info(String tag, String msg) {
        boolean localEnabled = LogSwitch.isLocalEnabled(LogSwitch.LEVEL_INFO);
        boolean remoteEnabled = LogSwitch.isEnabled(LogSwitch.LEVEL_INFO);
        if (localEnabled || remoteEnabled) {
            if (localEnabled) {
                Log.i(tag, msg);
            }
        }
    }

    private static void sendRemoteSynchronized(String data, String levelName, int type) {
        synchronized (lock) {
            sendRemote(data, levelName, type);
        }
    }

    public static boolean isRemoteEnabled(int level) {
        return LogSwitch.isRemoteEnabled(level);
    }

    public static void warn(String tag, String msg) {
        boolean localEnabled = LogSwitch.isLocalEnabled(LogSwitch.LEVEL_WARN);
        boolean remoteEnabled = LogSwitch.isEnabled(LogSwitch.LEVEL_WARN);
        if (localEnabled || remoteEnabled) {
            if (localEnabled) {
                Log.w(tag, msg);
            }

            if (remoteEnabled) {
                StringBuffer log = new StringBuffer();
                // For example, tag "Pay" and msg "x" give "`class=Pay`msg=x", and an empty tag
                // gives "`msg=x".
                if (tag != null && !"".equalsIgnoreCase(tag)) {
                    log.append("`");
                    log.append("class=" + tag);
                }
                log.append("`").append("msg=").append(msg);
                // The level name is written literally as "warning", not taken from levelName.
                sendRemoteSynchronized(log.toString(), "warning", TYPE_LOG);
            }
        }
    }

    public static void error(String tag, String msg) {
        boolean localEnabled = LogSwitch.isLocalEnabled(LogSwitch.LEVEL_ERROR);
        boolean remoteEnabled = LogSwitch.isEnabled(LogSwitch.LEVEL_ERROR);
        if (localEnabled || remoteEnabled) {
            if (localEnabled) {
                Log.e(tag, msg);
            }

            if (remoteEnabled) {
                StringBuffer log = new StringBuffer();
                if (tag != null && !"".equalsIgnoreCase(tag)) {
                    log.append("`");
                    log.append("class=" + tag);
                }
                log.append("`").append("msg=").append(msg);
                sendRemoteSynchronized(log.toString(), "error", TYPE_LOG);
            }
        }
    }

    public static void logAction(String tag, String msg) {
        boolean localEnabled = LogSwitch.isLocalEnabled(LogSwitch.LEVEL_ACTION);
        boolean remoteEnabled = LogSwitch.isEnabled(LogSwitch.LEVEL_ACTION);
        if (localEnabled || remoteEnabled) {
            if (localEnabled) {
                Log.i(tag, msg);
            }

            if (remoteEnabled) {
                StringBuffer log = new StringBuffer();
                if (tag != null && !"".equalsIgnoreCase(tag)) {
                    log.append("`");
                    log.append("class=" + tag);
                }
                // Action records use the field "acts=" and carry no level name.
                log.append("`").append("acts=").append(msg);
                sendRemoteSynchronized(log.toString(), null, TYPE_ACTION);
            }
        }
    }

    /**
     * Gated on the action level, which is always remotely enabled, so the upload is posted
     * whatever the masks hold. Only the logcat line depends on the local mask.
     */
    public static void reportError(final String tag, final String msg) {
        boolean localEnabled = LogSwitch.isLocalEnabled(LogSwitch.LEVEL_ACTION);
        boolean remoteEnabled = LogSwitch.isEnabled(LogSwitch.LEVEL_ACTION);
        if (localEnabled || remoteEnabled) {
            if (localEnabled) {
                Log.e(tag, msg);
            }
            GlobalVars.ASYNC_HANDLER.post(new Runnable() {
                @Override
                public void run() {

                    StringBuffer log = new StringBuffer();
                    if (tag != null && !"".equalsIgnoreCase(tag)) {
                        log.append("`");
                        log.append("class=" + tag);
                    }
                    log.append("`").append("msg=").append(msg);

                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("type", "1");
                        // Builds type "1", the same layout RemoteLogger uses for TYPE_DATA
                        // records, but sends it at once instead of storing it.
                        String dataJo = LogFormatter.buildErrorLog(log.toString(), "error");
                        jo.put("data", dataJo);

                        String jsonStr = DimenScaler.encrypt(jo.toString());
                        JSONArray jaData = new JSONArray();
                        // The upload takes an array, here holding one encoded record.
                        jaData.put(0, jsonStr);

                        final String SDKURL = "http://log.example/sdk/log.htm";
                        LogUploader.postLog(SDKURL, jaData);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            });
        }
    }
}
