package com.brivovia.payment.lib.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread. execute starts each task at once on its own worker, so tasks that
 * loop do not hold others up; runAsync queues short tasks and runs them one after another, in the
 * order they were given.
 */
public class TaskRunner {
    /**
     * Threads are created as needed with no upper limit, and idle ones are reused.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * There is one worker, so a runAsync task that blocks holds up every task queued after it.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static void runAsync(Runnable task) {
        queue.execute(task);
    }
}
