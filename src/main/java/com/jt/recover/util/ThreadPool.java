/*
 * Lazily creates, once, a single-thread executor shared by the recovery engine, so submitted tasks
 * run one at a time in submission order.
 */
package com.jt.recover.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one single-thread executor of the recovery engine. Scan, recover, delete and list runnables
 * run on it one after another, off the main thread.
 */
public class ThreadPool {

    private static volatile ExecutorService singleThreadPool;

    public static ExecutorService getSingleThreadPool() {
        // Double-checked locking on the volatile field; nothing here shuts the executor down.
        if (singleThreadPool == null) {
            synchronized (ThreadPool.class) {
                if (singleThreadPool == null) {
                    singleThreadPool = Executors.newSingleThreadExecutor();
                }
            }
        }
        return singleThreadPool;
    }
}
