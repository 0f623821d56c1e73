/*
 * Runs each posted Runnable on a cached thread pool built once in the static initializer; the
 * HandlerThread started there is kept in a field but post does not use it.
 */
package com.brivovia.payment.lib.background;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundThread {
    static HandlerThread thread;

    static {
        thread = new HandlerThread("BackgroundHandler",
                1);
        thread.start();

        executor = Executors.newCachedThreadPool();

    }

    private BackgroundThread() {
    }

    public static void post(Runnable runnable) {
        executor.execute(runnable);
    }

    static ExecutorService executor;
}
