/*
 * Picks one of two static executors by the isLongTask flag; both live for the whole process and
 * are never shut down here.
 */
package com.mivono.utils.netutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. Long tasks (file copies, scans, video work) go to a pool that
 * grows as needed; short ones share a small fixed pool.
 */
public class MyTask {

    private static final ExecutorService LONG_TASKS = Executors.newCachedThreadPool();
    /**
     * At most two short tasks run at once; the rest wait in the queue, so one slow task delays
     * those behind it.
     */
    private static final ExecutorService SHORT_TASKS = Executors.newFixedThreadPool(2);

    public static void runInBackground(Runnable runnable, boolean isLongTask) {
        if (runnable == null) {
            return;
        }
        if (isLongTask) {
            LONG_TASKS.execute(runnable);
        } else {
            SHORT_TASKS.execute(runnable);
        }
    }
}
