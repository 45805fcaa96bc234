/*
 * Wraps one bounded executor in a lazily created singleton that can be shut down and revived;
 * addTask rebuilds the executor after shutdown but ignores tasks after destroy.
 */
package com.valdanor.im.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private static long keepAliveTime = 30000L;
    private static int corePoolSize = 3;
    private static int maximumPoolSize = 5;
    private static int workQueueCount = 10;
    private ThreadPoolExecutor executor = null;

    private ThreadPool() {
        init();
    }

    public final static ThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final ThreadPool INSTANCE = new ThreadPool();

        private SingletonHolder() {
        }
    }

    public void init() {
        // With 5 threads busy and 10 tasks queued, DiscardOldestPolicy drops the oldest queued
        // task to admit a new one, so submitted work can vanish silently under load.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(workQueueCount),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public synchronized void addTask(Runnable runnable) {
        // After destroy the executor is null, and the task is dropped without error.
        if (executor != null) {
            if (executor.isShutdown()) {
                init();
            }
            executor.execute(runnable);
        }
    }

    public void removeTask(Runnable runnable) {
        if (executor != null && !executor.isShutdown()) {
            // Only tasks still waiting in the queue can be removed; running ones continue.
            executor.remove(runnable);
        }
    }

    public void purge() {
        if (executor != null) {
            // Clears cancelled Future tasks from the queue.
            executor.purge();
        }
    }

    public synchronized void destroy() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Keeps the executor reference. A later addTask builds a new executor for its task.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
