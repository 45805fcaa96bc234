package com.valdanor.im.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat sdk's background threads: one pool that runs tasks one after another, in order, and
 * one that grows with the work.
 */
public final class ThreadPool {

    public static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService singlePool = Executors.newSingleThreadExecutor(new NamedThreadFactory("im-single"));
    private final ExecutorService unlimitedPool = Executors.newCachedThreadPool(new NamedThreadFactory("im-unlimited"));

    private ThreadPool() {
    }

    public ExecutorService getSinglePool() {
        return singlePool;
    }

    public ExecutorService getUnlimitedPool() {
        return unlimitedPool;
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
