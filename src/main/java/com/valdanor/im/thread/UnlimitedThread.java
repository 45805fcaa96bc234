/*
 * Hands out one shared cached thread pool, created on first use and replaced if it has been shut
 * down; synchronization keeps concurrent callers on one instance.
 */
package com.valdanor.im.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnlimitedThread {
    private static ExecutorService cachedService = null;

    public static synchronized ExecutorService get() {
        if (cachedService == null) {
            cachedService = Executors.newCachedThreadPool();
        }
        if (cachedService.isShutdown()) {
            cachedService = Executors.newCachedThreadPool();
        }
        return cachedService;
    }

}
