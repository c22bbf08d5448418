/*
 * Lazily creates a process-wide fixed thread pool, sized at twice the processor count plus one (9
 * threads on 4 cores). It is rebuilt on the next getInstance after shutDown.
 */
package com.belnera.component.threadutils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 全局共享线程池
 */
public class ThreadPoolUtils {

    private static ThreadPoolUtils mInstance;
    private ExecutorService executorService;

    private ThreadPoolUtils() {
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
    }

    /**
     * 线程池被关闭后，下次获取时重新创建
     */
    public static synchronized ThreadPoolUtils getInstance() {
        if (mInstance == null || mInstance.isShutDown()) {
            // synchronized makes concurrent first calls create a single instance. A caller that
            // still holds an old, shut-down instance will have its tasks rejected.
            mInstance = new ThreadPoolUtils();
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    public ArrayList<Future> submit(ArrayList<Runnable> runnables) {
        // The futures are in the same order as the runnables passed in.
        ArrayList<Future> futures = new ArrayList<>();
        for (Runnable runnable : runnables) {
            futures.add(executorService.submit(runnable));
        }
        return futures;
    }

    public boolean isShutDown() {
        return executorService.isShutdown();
    }

    public void shutDown() {
        // shutdownNow interrupts running tasks and drops queued ones, which are not returned here.
        executorService.shutdownNow();
    }
}
