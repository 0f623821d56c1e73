package com.brivovia.payment.core.launcher;

import com.brivovia.payment.core.ctrl.InitCtrl;

/**
 * Sets init going: the auth call, then the init callback.
 */
public class CoreLauncher {
    /**
     * Delegates straight to InitCtrl.init; nothing else runs here.
     */
    public static void start() {
        InitCtrl.init();
    }
}
