/*
 * Contract for executors that take a ThreadBiz and a thread name with each task: run a Runnable,
 * submit one for a Future, or submit a Callable for its typed result.
 */
package com.valdanor.pinduoduo.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 线程池接口
 */
public interface ThreadExecutor {
    void execute4(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Runnable command);

    @NonNull
    Future<?> submit2(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Runnable task);

    @NonNull
    <V> Future<V> submitCallable(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Callable<V> task);
}
