/*
 * Lazily creates one process-wide thread pool through a double-checked singleton. The instance
 * field is volatile so that other threads see a fully constructed object.
 */
package com.valdanor.pinduoduo.arch.quickcall;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import threadfactory.ThreadFactories;

@Deprecated
public class ExecutorManager {
    public static volatile ExecutorManager instance;

    public ExecutorService executor;

    @NonNull
    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    @NonNull
    synchronized public ExecutorService getExecutor() {
        if (executor == null) {
            // Core size 0, no practical maximum and a SynchronousQueue hand-off. Each task runs on
            // an idle thread if one exists, otherwise a new thread starts, and idle threads exit
            // after 60 seconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), ThreadFactories.newThreadFactory("Network#QuickCall-Dispather", false));
        }
        return executor;
    }
}
