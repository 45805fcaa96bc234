/*
 * Contract for running named Runnables, either without a result or as a Future, and for releasing
 * the executor.
 */
package com.valdanor.pinduoduo.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

public interface TaskExecutor {
    void executeTask(@NonNull String taskName, @NonNull Runnable task);

    @NonNull
    Future<?> submitTask(@NonNull String taskName, @NonNull Runnable runnable);

    void release();
}
