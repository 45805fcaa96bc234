/*
 * Adapts the foundation's THREAD_V2 service into one object that effect code calls for pooled
 * tasks, delayed tasks, IO tasks and message handlers. Every method fetches the service through
 * Foundations.foundation().THREAD_V2() and forwards to it, so the class keeps no state and each
 * call uses whatever service the foundation returns at that moment. The executor and scheduling
 * methods pass IThreadV2.EffectThreadType.Effect, while addIoTask, computeTask and ioTask go
 * through ioTask with no thread type. newHandler is the one method that builds an object: a
 * MessageHandler whose messages reach a caller's IHandlerCallback, wrapped in the IHandler
 * interface.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect_core_api.foundation.thread.IThreadV2;

import app.effect2.Foundations;

import app.handler.MessageHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public class EThreadV2 {

    /**
     * Named variant: the task name goes to submitNamedCallable with the Effect thread type, and
     * the Future comes back as a raw type, so callers cast the result themselves.
     */
    public Future submitTaskToDefaultExecutor(String taskName, Callable task) {
        return Foundations.foundation().THREAD_V2().submitNamedCallable(
                IThreadV2.EffectThreadType.Effect, taskName, task
        );
    }

    /**
     * No Future is returned, so the caller cannot wait on the task or read its outcome through
     * this call.
     */
    public void executeTaskWithDefaultExecutor(String taskName, Runnable task) {
        Foundations.foundation().THREAD_V2().executeNamed(
                IThreadV2.EffectThreadType.Effect, taskName, task
        );
    }

    public void executeTaskWithDefaultExecutor(Runnable runnable) {
        Foundations.foundation().THREAD_V2().execute(IThreadV2.EffectThreadType.Effect, runnable);
    }

    /**
     * 给外侧封装一层高级线程的 handler
     */
    public IHandler newHandler(@NonNull Looper looper, @NonNull IHandlerCallback callback) {
        // Each message handed to this lambda goes through the static dispatchMessage to
        // callback.handleMessage, unchanged.
        MessageHandler eHandler = Foundations.foundation().THREAD_V2().createHandler(looper, msg -> {
            EThreadV2.dispatchMessage(callback, msg);
        });
        // Every IHandler method forwards its arguments to eHandler unchanged, string tag included.
        // The wrapper adds no checks and holds no other state, so removals act directly on
        // eHandler's queue.
        IHandler iHandler = new IHandler() {
            @NonNull
            @Override
            public Looper getLooper() {
                return eHandler.getLooper();
            }

            @NonNull
            @Override
            public Message obtainMessage(@NonNull String s, int msg, int arg1, int arg2, @Nullable Object o) {
                return eHandler.obtainMessage(s, msg, arg1, arg2, o);
            }

            @Override
            public boolean post(@NonNull String s, @NonNull Runnable runnable) {
                return eHandler.post(s, runnable);
            }

            @Override
            public boolean postDelayed(@NonNull String s, @NonNull Runnable runnable, long delayMillis) {
                return eHandler.postDelayed(s, runnable, delayMillis);
            }

            @Override
            public void removeCallbacksAndMessages(@NonNull Object object) {
                eHandler.removeCallbacksAndMessages(object);
            }

            @Override
            public void removeMessages(int what) {
                eHandler.removeMessages(what);
            }

            @Override
            public boolean sendEmptyMessage(@NonNull String s, int what) {
                return eHandler.sendEmptyMessage(s, what);
            }

            @Override
            public boolean sendEmptyMessageDelayed(@NonNull String s, int what, long delayMillis) {
                return eHandler.sendEmptyMessageDelayed(s, what, delayMillis);
            }

            @Override
            public void sendMessage(@NonNull String s, @Nullable Message message) {
                eHandler.sendMessage(s, message);
            }
        };

        return iHandler;
    }

    /**
     * Takes a Runnable and a tag and goes through submitTask, still on the Effect thread type.
     */
    public Future<?> submitTaskToDefaultExecutor(@NonNull String effectRuntimeExeSrc, @NonNull Runnable nativeCreateRuntime) {
        return Foundations.foundation().THREAD_V2().submitTask(IThreadV2.EffectThreadType.Effect, effectRuntimeExeSrc, nativeCreateRuntime);
    }

    public <T> Future<T> submitTaskToDefaultExecutor(Callable<T> callable) {
        return Foundations.foundation().THREAD_V2().submitCallable(IThreadV2.EffectThreadType.Effect, callable);
    }

    /**
     * Static so the lambda in newHandler can call it; it adds nothing, and a null callback throws
     * NullPointerException here.
     */
    public static void dispatchMessage(com.valdanor.pinduoduo.effectservice.plgx.EThreadV2.IHandlerCallback callback, Message message) {
        callback.handleMessage(message);
    }

    public interface IHandlerCallback {
        void handleMessage(@NonNull Message message);
    }

    /**
     * In the wrapper that newHandler builds, the first string argument of each method is forwarded
     * to MessageHandler rather than dropped.
     */
    public interface IHandler {
        @NonNull Looper getLooper();
        @NonNull Message obtainMessage(@NonNull String ignoredTag, int what, int arg1, int arg2, @Nullable Object obj);
        boolean post(@NonNull String ignoredTag, @NonNull Runnable r);
        boolean postDelayed(@NonNull String ignoredTag, @NonNull Runnable r, long delayMillis);
        void removeCallbacksAndMessages(@NonNull Object token);
        void removeMessages(int what);
        boolean sendEmptyMessage(@NonNull String ignoredTag, int what);
        boolean sendEmptyMessageDelayed(@NonNull String ignoredTag, int what, long delayMillis);
        void sendMessage(@NonNull String ignoredTag, @Nullable Message msg);
    }

    /**
     * Every task sent this way carries the same fixed tag, EThreadV2#addIoTask.
     */
    public void addIoTask(Runnable runnable) {
        Foundations.foundation().THREAD_V2().ioTask("EThreadV2#addIoTask", runnable);
    }

    public void computeTask(@NonNull String tag, @NonNull Runnable runnable) {
        Foundations.foundation().THREAD_V2().ioTask(tag, runnable);
    }

    public void excute(Runnable runnable) {
        Foundations.foundation().THREAD_V2().execute(IThreadV2.EffectThreadType.Effect, runnable);
    }

    public void ioTask(@NonNull String tag, @NonNull Runnable runnable) {
        Foundations.foundation().THREAD_V2().ioTask(tag, runnable);
    }

    /**
     * Unlike postMainDelay, this schedules on the Effect thread type and returns a
     * ScheduledFuture, which the caller can use to cancel or await the task.
     */
    public ScheduledFuture<?> postDelay(@NonNull String tag, @NonNull Runnable runnable, long delayMS) {
        return Foundations.foundation().THREAD_V2().scheduleTask(IThreadV2.EffectThreadType.Effect, tag,runnable,delayMS);
    }

    /**
     * Posts through the handler from getEffectHandler instead of a thread pool; any result of post
     * is dropped.
     */
    public void postMain(@NonNull String tag, @NonNull Runnable runnable) {
        Foundations.foundation().THREAD_V2().getEffectHandler().post(tag, runnable);
    }

    public void postMainDelay(@NonNull String tag, @NonNull Runnable runnable, long delayMS) {
        Foundations.foundation().THREAD_V2().getEffectHandler().postDelayed(tag, runnable, delayMS);
    }
}
