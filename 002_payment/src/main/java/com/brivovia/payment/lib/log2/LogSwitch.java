/*
 * Holds two bit masks of log levels, one for logcat and one for remote delivery, in a lazily
 * created singleton. Each level is one bit, so a level check is a bitwise AND against the mask.
 */
package com.brivovia.payment.lib.log2;

import com.brivovia.payment.lib.context.GlobalVars;

class LogSwitch {
    final static int LEVEL_NONE = 0x0000;
    final static int LEVEL_TRACE = 0x0001;
    final static int LEVEL_DEBUG = 0x0002;
    final static int LEVEL_INFO = 0x0004;
    final static int LEVEL_WARN = 0x0008;
    final static int LEVEL_ERROR = 0x0010;
    final static int LEVEL_FATAL = 0x0020;
    final static int LEVEL_64 = 0x0040;
    final static int LEVEL_ACTION = 0x0080;
    final static int LEVEL_ALL = 0x00FF;

    final static int FLAG_10 = 0x000A;
    final static int FLAG_11 = 0x000B;
    final static int FLAG_12 = 0x000C;
    final static int FLAG_13 = 0x000D;

    // levels that are always sent remotely
    final static private int DEFAULT_MASK = LEVEL_WARN | LEVEL_ERROR | LEVEL_FATAL | LEVEL_ACTION;

    /**
     * The first getInstance call creates the instance and loads its config at once, so no check
     * ever sees masks that were not loaded.
     */
    private static LogSwitch instance = null;

    private int localMask = LEVEL_ALL;
    private int remoteMask = LEVEL_ERROR | LEVEL_FATAL | LEVEL_64;

    private LogSwitch() {
    };

    synchronized static LogSwitch getInstance() {
        if (instance == null) {
            instance = new LogSwitch();
            instance.loadConfig();
        }
        return instance;
    }

    static boolean isLocalEnabled(int level) {
        return (getInstance().localMask & level) > 0;
    }

    static boolean isRemoteEnabled(int level) {
        return (getInstance().remoteMask & level) > 0;
    }

    static boolean isAllLocalEnabled() {
        return getInstance().localMask == LEVEL_ALL;
    }

    /**
     * For example, with DEFAULT_MASK 0xB8, LEVEL_INFO (0x04) gives 0 and falls through to
     * remoteMask 0x70, also 0, so the result is false.
     */
    static boolean isEnabled(int level) {
        return (level & DEFAULT_MASK) > 0 ? true : isRemoteEnabled(level);
    }

    void loadConfig() {
        // Logcat gets every level while GlobalVars.isRunning is set, otherwise only ERROR and
        // FATAL (0x30). remoteMask is reset to the same value every time.
        int mask = GlobalVars.isRunning ? LEVEL_ALL : (LEVEL_ERROR | LEVEL_FATAL);
        localMask = mask;
        remoteMask = LEVEL_ERROR | LEVEL_FATAL | LEVEL_64;
    }
}
