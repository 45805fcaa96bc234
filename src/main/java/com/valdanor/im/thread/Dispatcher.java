/*
 * Routes Runnables either to the main looper or to one shared background pool, dropping null
 * Runnables silently.
 */
package com.valdanor.im.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Core size equals the CPU count. Because the queue is unbounded, extra work waits in the
        // queue rather than growing the pool beyond that.
        EXECUTOR = new ThreadPoolExecutor(cpuCount, Math.max(cpuCount, 4), 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    public static void dispatchToSecondaryThread(Runnable runnable) {
        dispatchToSecondaryThread(runnable, android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static void dispatchToSecondaryThread(final Runnable runnable, final int priority) {
        if (null == runnable) {
            return;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Priority is set on the pooled thread for each task and is not restored
                // afterwards, so it persists on that thread until the next task sets its own.
                android.os.Process.setThreadPriority(priority);
                runnable.run();
            }
        });
    }

    private Dispatcher() {
    }

    public static void dispatchToMainThread(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        MAIN_HANDLER.post(runnable);
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
