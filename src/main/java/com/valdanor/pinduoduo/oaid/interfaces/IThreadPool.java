package com.valdanor.pinduoduo.oaid.interfaces;

import androidx.annotation.NonNull;

/** 宿主的线程池 */
public interface IThreadPool {
    void computeTask(@NonNull String taskId, @NonNull Runnable task);

    void ioTask(@NonNull String taskId, @NonNull Runnable task);
}
