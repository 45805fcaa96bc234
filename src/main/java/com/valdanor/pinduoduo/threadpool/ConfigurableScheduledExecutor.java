/*
 * Runs tasks on a lazily built ScheduledThreadPoolExecutor with a fixed number of core threads
 * that may end when idle, and offers that pool through the SubThreadExecutor calls. Every submit,
 * execute and schedule method goes through getExecutor, which builds the pool on first use under
 * the instance lock and returns the same pool after that. The biz and name arguments of the task
 * methods do not pick the pool or name its threads; thread names come from the biz and name given
 * to the constructor.
 */
package com.valdanor.pinduoduo.threadpool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigurableScheduledExecutor implements SubThreadExecutor {
    public final int coreSize;
    @NonNull
    public final ThreadBiz biz;
    @Nullable
    public final SubThreadBiz subBiz;
    @Nullable
    public ScheduledThreadPoolExecutor executor;
    /**
     * Read only when the pool is first built, so a change made after the first task has no effect.
     * It must be above zero, because allowCoreThreadTimeOut(true) throws IllegalArgumentException
     * for a zero keep-alive.
     */
    public long keepAliveSeconds = 60L;
    @NonNull
    public final String name;

    public ConfigurableScheduledExecutor(@NonNull ThreadBiz biz) {
        this(biz, 8);
    }

    @NonNull
    public synchronized ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // A negative coreSize is rejected only here, by the pool constructor, and not when
            // this object is created.
            executor = new ScheduledThreadPoolExecutor(coreSize, new ThreadFactory() {
                public final AtomicInteger counter = new AtomicInteger(0);

                @NonNull
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    // Example: for a biz whose name() is B and the pool name "Single", threads are
                    // named "B#Single-1", then "B#Single-2". The counter keeps rising when
                    // timed-out threads are replaced.
                    return new Thread(r, biz.name() + "#" + name + "-" + (counter.incrementAndGet()));
                }
            });
            executor.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
            // Lets idle core threads exit after keepAliveSeconds, so a pool with no work holds no
            // threads.
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public ConfigurableScheduledExecutor(@NonNull ThreadBiz biz, int coreSize) {
        this(biz, coreSize, "default");
    }

    public ConfigurableScheduledExecutor(@NonNull ThreadBiz biz, int coreSize, @NonNull String name) {
        this(biz, null, coreSize, name);
    }

    public ConfigurableScheduledExecutor(@NonNull ThreadBiz biz, @Nullable SubThreadBiz subBiz, int coreSize, @NonNull String name) {
        this.coreSize = coreSize;
        this.subBiz = subBiz;
        this.biz = biz;
        this.name = name;
    }

    // 提交任务到子线程执行
    @NonNull
    @Override
    public Future<?> submit2(@NonNull ThreadBiz biz, @NonNull String name, @NonNull Runnable task) {
        // A zero delay runs the task as soon as a core thread is free. An exception thrown by the
        // task is stored in the returned Future and is not rethrown on the worker.
        return getExecutor().schedule(task, 0, TimeUnit.NANOSECONDS);
    }

    // 在子线程执行任务
    @Override
    public void execute4(@NonNull ThreadBiz biz, @NonNull String name, @NonNull Runnable task) {
        // The Future is dropped here, so an exception thrown by the task is kept in it and never
        // reported.
        getExecutor().schedule(task, 0, TimeUnit.NANOSECONDS);
    }

    @NonNull
    @Override
    public <V> Future<V> submitCallable(@NonNull ThreadBiz biz, @NonNull String name, @NonNull Callable<V> task) {
        return getExecutor().submit(task);
    }

    // 调度延时任务
    public @NonNull
    ScheduledFuture<?> schedule2(@NonNull ThreadBiz biz, @NonNull String name, @NonNull Runnable task, long delay, @NonNull TimeUnit timeUnit) {
        return getExecutor().schedule(task, delay, timeUnit);
    }

    // 以固定延迟调度周期任务
    public @NonNull
    ScheduledFuture<?> scheduleWithFixedDelay2(@NonNull ThreadBiz biz, @NonNull String name, @NonNull Runnable task, long initialDelay, long delay, @NonNull TimeUnit timeUnit) {
        return getExecutor().scheduleWithFixedDelay(task, initialDelay, delay, timeUnit);
    }
}
