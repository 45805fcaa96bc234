/*
 * Runs DNS resolution jobs on one shared thread pool, created with the holder and rebuilt by
 * execute if it has been shut down.
 */
package com.valdanor.pinduoduo.basekit.http.dns;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import threadfactory.ThreadFactories;

public class DnsExecutor {

    public ThreadPoolExecutor executor = null;

    public void execute(Runnable runnable) {
        if (executor != null){
            if (executor.isShutdown()){
                initExecutor();
            }
            executor.execute(runnable);
        }
    }

    public final void initExecutor() {
        int corePoolSize = 4;
        int maxPoolSize = 6;
        long keepAliveTime = 30000L;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // With this capacity the queue takes nearly every task, so the pool stays at its 4 core
        // threads instead of growing to 6. DiscardOldestPolicy drops the oldest queued task only
        // when the queue is full.
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
        ThreadFactory threadFactory = ThreadFactories.newThreadFactory("Network#HttpDNS", false);
        executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());

        // Idle core threads also exit after 30 seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    public DnsExecutor() {
        initExecutor();
    }

    public static DnsExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {

        public static final DnsExecutor INSTANCE = new DnsExecutor();

        public static DnsExecutor getInstance() {
            return INSTANCE;
        }
    }
}
