/*
 * Declares the thread-pool entry points: building BizHandler and HandlerThread objects per
 * ThreadBiz or SubThreadBiz, looking up ThreadExecutor, SubThreadExecutor and TaskExecutor
 * instances, and running, posting or scheduling Runnables directly. Most of the Handler and
 * HandlerThread factories are marked deprecated. ThreadPoolProxy implements it by forwarding every
 * method to a delegate ThreadPool2 chosen when the proxy is built.
 */
package com.valdanor.pinduoduo.threadpool;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public interface ThreadPool2 {
    @Deprecated
    @NonNull
    BizHandler createCallbackHandler(@NonNull ThreadBiz threadBiz,
            @NonNull Looper looper,
            @NonNull BizHandler.MessageCallback messageCallback,
            boolean isBlocking);

    @Deprecated
    @NonNull
    BizHandler createHandler(@NonNull ThreadBiz threadBiz,
            @NonNull Looper looper,
            boolean isBlocking);

    @Deprecated
    @NonNull
    BizHandler createHandlerForLooper(@NonNull ThreadBiz threadBiz,
            @NonNull Looper looper,
            @NonNull BizHandler.MessageCallback messageCallback);

    @Deprecated
    @NonNull
    BizHandler createHandlerWithCallback(@NonNull ThreadBiz threadBiz,
            @NonNull BizHandler.MessageCallback messageCallback);

    @Deprecated
    @NonNull
    BizHandler createLooperHandler(@NonNull ThreadBiz threadBiz,
            @NonNull Looper looper);

    @Deprecated
    @NonNull
    HandlerThread createHandlerThread(@NonNull SubThreadBiz subThreadBiz, boolean isAvthread);

    @Deprecated
    @NonNull
    HandlerThread createNamedHandlerThread(@NonNull ThreadBiz threadBiz,
            @NonNull String threadName);

    @Deprecated
    @NonNull
    HandlerThread createSubHandlerThread(@NonNull SubThreadBiz subThreadBiz);

    /**
     * ThreadFactory.newThread(Runnable) only constructs a thread; the caller must start it.
     */
    @NonNull
    ThreadFactory createThreadFactory(@NonNull ThreadBiz threadBiz,
            @NonNull String threadName);

    void execute(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Runnable runnable);

    /**
     * ThreadPoolProxy.executeOnSubThreadDefault calls this with isUrgent false.
     */
    void executeOnSubThread(@NonNull SubThreadBiz subThreadBiz, @NonNull String threadName,
            @NonNull Runnable runnable, boolean isUrgent);

    @Deprecated
    @NonNull
    BizHandler getBackgroundHandler(@NonNull ThreadBiz threadBiz);

    @Deprecated
    @NonNull
    BizHandler getBizHandler(@NonNull ThreadBiz threadBiz);

    @Deprecated
    @NonNull
    BizHandler getBizHandlerWithFlag(@NonNull ThreadBiz threadBiz, boolean isUrgent);

    @NonNull
    ThreadExecutor getDefaultExecutor();

    @Deprecated
    @NonNull
    ThreadExecutor getThreadExecutor();

    /**
     * The argument is expected to fall within the BizRange bounded by AVSDK and PDC.
     */
    @NonNull
    ThreadExecutor getExecutor(@NonNull @BizRange(from = ThreadBiz.AVSDK, to = ThreadBiz.PDC) ThreadBiz threadBiz);

    @Deprecated
    @NonNull
    BizHandler getHandlerForBiz(@NonNull ThreadBiz threadBiz);

    @Deprecated
    @NonNull
    BizHandler getLooperHandler(@NonNull ThreadBiz threadBiz);

    @NonNull
    HandlerThread newHandlerThread(@NonNull SubThreadBiz subThreadBiz, @NonNull String threadName);

    /**
     * post and postDelayed return void, so unlike BizHandler.post the caller cannot tell whether
     * the Runnable was queued.
     */
    void post(@NonNull ThreadBiz threadBiz, @NonNull String threadName, @NonNull Runnable runnable);

    void postDelayed(@NonNull ThreadBiz threadBiz, @NonNull String threadName,
            @NonNull Runnable runnable, long delayMillis);

    /**
     * SubThreadExecutor adds no methods to ThreadExecutor, so getSubThreadExecutor and
     * getSubExecutor give callers the same operations.
     */
    @NonNull
    SubThreadExecutor getSubThreadExecutor(@NonNull SubThreadBiz subThreadBiz);

    @NonNull
    ThreadExecutor getSubExecutor(@NonNull SubThreadBiz subThreadBiz);

    @NonNull
    TaskExecutor getTaskExecutor(@NonNull SubThreadBiz subThreadBiz);

    /**
     * Returns nothing, unlike TaskExecutor.submitTask, so the caller gets no Future to wait on or
     * cancel.
     */
    void submitTask(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable task);

    /**
     * Cancelling the returned ScheduledFuture stops later runs; ThreadPoolProxy passes its
     * argument named period into the delay slot here.
     */
    @Deprecated
    @NonNull
    ScheduledFuture<?> scheduleAtFixedRate(@NonNull ThreadBiz threadBiz,
            @NonNull String threadName,
            @NonNull Runnable runnable,
            long initDelay, long delay, @NonNull TimeUnit timeUnit);

    @Deprecated
    @NonNull
    ScheduledFuture<?> scheduleWithUnit(@NonNull ThreadBiz threadBiz,
            @NonNull String threadName,
            @NonNull Runnable runnable,
            long delayMillis, @NonNull TimeUnit timeUnit);

    /**
     * Takes no TimeUnit, unlike the deprecated scheduleWithUnit.
     */
    @NonNull
    ScheduledFuture<?> scheduleDelayed(@NonNull ThreadBiz threadBiz,
            @NonNull String threadName,
            @NonNull Runnable runnable,
            long delayMillis);
}
