/*
 * Wraps one ThreadPoolExecutor that getPool builds on first use from the sizes, keep-alive and
 * queue fixed at construction. Every submit and execute method forwards to it, and the biz and
 * task-name arguments do not change where work runs. The default queue is a PriorityBlockingQueue
 * ordered by compareTasks. release empties the pending queue but leaves the executor running.
 */
package com.valdanor.pinduoduo.threadpool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BizThreadPool implements ThreadExecutor, TaskExecutor {
    @Nullable
    public BizThreadPoolExecutor pool;
    public final int coreSize;
    public final int maxSize;
    /**
     * Not final, but read only when getPool first builds the executor, so changes after that have
     * no effect.
     */
    public long keepAlive;
    public final BlockingQueue<Runnable> queue;
    @NonNull
    public final ThreadBiz biz;
    @Nullable
    public final SubThreadBiz subBiz;

    public BizThreadPool(@NonNull ThreadBiz biz) {
        // Uses 12 core and 12 max threads with no sub-biz, then takes the priority queue and
        // 60-second keep-alive from the chained constructors.
        this(biz, null, 12, 12);
    }

    public BizThreadPool(@NonNull ThreadBiz biz,
                         @Nullable SubThreadBiz subBiz,
                         int coreSize, int maxSize) {
        // Initial capacity 11, and the queue is unbounded. A ThreadPoolExecutor adds threads above
        // the core count only when the queue refuses an offer, which this queue never does, so
        // with it maxSize does not raise the thread count.
        this(biz, subBiz, coreSize, maxSize, new PriorityBlockingQueue<>(11,
                (r1, r2) -> compareTasks(r1, r2)
        ));
    }

    public BizThreadPool(@NonNull ThreadBiz biz,
                         @Nullable SubThreadBiz subBiz,
                         int coreSize, int maxSize,
                         @NonNull BlockingQueue<Runnable> queue) {
        this(biz, subBiz, coreSize, maxSize, 60L, queue);
    }

    public BizThreadPool(@NonNull ThreadBiz biz,
                         @Nullable SubThreadBiz subBiz,
                         int coreSize, int maxSize,
                         long keepAlive,
                         @NonNull BlockingQueue<Runnable> queue) {
        this.biz = biz;
        this.subBiz = subBiz;
        this.coreSize = coreSize;
        this.maxSize = maxSize;
        this.keepAlive = keepAlive;
        this.queue = queue;
    }

    /**
     * Orders two tasks only when both are Comparable, using the first one's compareTo; otherwise
     * it returns 0 and the pair has no defined order. Tasks passed through submit are wrapped in a
     * FutureTask, which is not Comparable, so only tasks given to execute can be ordered.
     */
    public static int compareTasks(Runnable runnable1, Runnable runnable2) {
        if (runnable1 instanceof Comparable
                && runnable2 instanceof Comparable) {
            @SuppressWarnings("unchecked")
            Comparable<Runnable> r1 = (Comparable) runnable1;
            return r1.compareTo(runnable2);
        } else {
            return 0;
        }
    }

    @Override
    public void release() {
        if (this.pool != null) {
            BlockingQueue<Runnable> taskQueue = this.pool.getQueue();
            if (taskQueue != null) {
                taskQueue.clear();
            }
        }
    }

    @NonNull
    @Override
    public Future<?> submitTask(@NonNull String taskName, @NonNull Runnable r) {
        return getPool().submit(r);
    }

    @NonNull
    @Override
    public Future<?> submit2(@NonNull ThreadBiz biz, @NonNull String taskName, @NonNull Runnable r) {
        return getPool().submit(r);
    }

    @Override
    public void execute4(@NonNull ThreadBiz biz, @NonNull String taskName, @NonNull Runnable r) {
        getPool().execute(r);
    }

    @Override
    public void executeTask(@NonNull String taskName, @NonNull Runnable r) {
        getPool().execute(r);
    }

    @NonNull
    @Override
    public <V> Future<V> submitCallable(@NonNull ThreadBiz biz, @NonNull String taskName, @NonNull Callable<V> callable) {
        return getPool().submit(callable);
    }

    @NonNull
    public final synchronized BizThreadPoolExecutor getPool() {
        if (pool == null) {
            pool = new BizThreadPoolExecutor(
                    coreSize,
                    maxSize,
                    keepAlive,
                    TimeUnit.SECONDS,
                    queue,
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardOldestPolicy()
            );
            pool.allowCoreThreadTimeOut(true);
        }
        return pool;
    }

    public static class BizThreadPoolExecutor extends ThreadPoolExecutor {
        public BizThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                     long keepAliveTime, TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue,
                                     ThreadFactory threadFactory,
                                     RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        }

        @Override
        public void afterExecute(@NonNull Runnable r, Throwable t) {
            super.afterExecute(r, t);
        }

        @Override
        public void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
        }
    }
}
