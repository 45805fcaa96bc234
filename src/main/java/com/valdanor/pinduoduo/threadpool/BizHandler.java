/*
 * Wraps one android.os.Handler, bound to the Looper given at construction, and forwards each post,
 * send, remove and obtain call to it, returning the Handler's own result. Constructors without a
 * callback build a plain Handler through createPlainHandler. The others build a ThreadHandler
 * through createHandler, and a MessageCallback is first adapted with CallbackAdapter. Messages
 * obtained here have that same Handler as their target, so they run on its Looper's thread.
 */
package com.valdanor.pinduoduo.threadpool;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BizHandler {
    public interface MessageCallback {
        void handleMessage(@NonNull Message msg);
    }

    public static class CallbackAdapter implements Handler.Callback {
        @NonNull
        public final MessageCallback callback;

        public CallbackAdapter(@NonNull MessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            callback.handleMessage(msg);
            // Returning true marks each message as consumed, so Handler skips its own
            // handleMessage for any message that reaches this adapter.
            return true;
        }
    }

    public static class HandlerConfig {

    }

    /**
     * 处理biz请求的handler
     */
    public static class ThreadHandler extends Handler {

        public ThreadHandler(@NonNull Looper looper, @Nullable Callback callback, boolean syncLoadCallback, @Nullable HandlerConfig handlerConfig) {
            // With a null callback, every message that carries no Runnable goes straight to
            // handleMessage below.
            super(looper, callback);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Handler's dispatch order applies: a posted Runnable runs first, otherwise the
            // Callback, and handleMessage only if the Callback returns false or is absent.
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    @NonNull
    public final Handler handler;

    /**
     * 透明代理Handler
     */
    public BizHandler(
            @NonNull ThreadBiz threadBiz, @NonNull Looper looper) {
        this(threadBiz, looper, false);
    }

    /**
     * 透明代理Handler
     */
    public BizHandler(
            @NonNull ThreadBiz threadBiz, @NonNull Looper looper,
            boolean syncLoadCallback) {
        // createPlainHandler is overridable and runs inside the constructor, so an override sees a
        // subclass whose own fields are not yet initialized. With the default plain Handler, sent
        // messages without a Runnable reach the base handleMessage, which does nothing, and only
        // posts do work.
        this.handler = createPlainHandler(looper, syncLoadCallback);
    }

    /**
     * 透明代理Handler
     */
    @Deprecated
    public BizHandler(
            @NonNull ThreadBiz threadBiz, @NonNull Looper looper,
            @NonNull MessageCallback callback) {
        this(threadBiz, looper, callback, false);
    }

    @Deprecated
    public BizHandler(
            @NonNull ThreadBiz threadBiz, @NonNull Looper looper,
            @NonNull MessageCallback callback,
            boolean syncLoadCallback) {
        // CallbackAdapter sends every message that carries no Runnable to the MessageCallback, and
        // that message counts as handled.
        this.handler = createHandler(looper, new CallbackAdapter(callback), syncLoadCallback, null);
    }

    public BizHandler(
            @NonNull ThreadBiz threadBiz, @NonNull Looper looper,
            @Nullable Handler.Callback callback,
            boolean syncLoadCallback,
            @Nullable HandlerConfig handlerConfig) {
        this.handler = createHandler(looper, callback, syncLoadCallback, handlerConfig);
    }

    @NonNull
    public Looper getLooper() {
        return this.handler.getLooper();
    }

    public boolean hasMessages(int what) {
        return this.handler.hasMessages(what);
    }

    /**
     * 支持创建并挂接监听的handler
     */
    @NonNull
    public Handler createHandler(@NonNull Looper looper, @Nullable Handler.Callback callback, boolean syncLoadCallback, @Nullable HandlerConfig handlerConfig) {
        return new ThreadHandler(looper, callback, syncLoadCallback, handlerConfig);
    }

    /**
     * 创建最简单的handler
     */
    @NonNull
    public Handler createPlainHandler(@NonNull Looper looper, boolean isBlocking) {
        return new Handler(looper);
    }

    @NonNull
    public Message obtainMessageWhat(@NonNull String threadName, int what) {
        // Message.obtain takes a message from the global pool and sets its target, so
        // msg.sendToTarget() queues it on this handler.
        return Message.obtain(this.handler, what);
    }

    @NonNull
    public Message obtainMessageWithArgs(@NonNull String threadName, int what, int arg1, int arg2, @Nullable Object obj) {
        return Message.obtain(handler, what, arg1, arg2, obj);
    }

    @NonNull
    public Message obtainMessageWithObj(@NonNull String threadName, int what, @Nullable Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public boolean post(@NonNull String threadName, @NonNull Runnable r) {
        // Handler.post returns false when the Looper is quitting, and the Runnable is then not
        // queued.
        return handler.post(r);
    }

    public boolean postNamed(@NonNull String threadName, @NonNull String taskName, @NonNull Runnable r) {
        return handler.post(r);
    }

    public boolean postAtFrontOfQueue(@NonNull String threadName, @NonNull Runnable r) {
        return handler.postAtFrontOfQueue(r);
    }

    public boolean postAtTime(@NonNull String threadName, @NonNull Runnable r, long uptimeMillis) {
        // uptimeMillis is on the SystemClock.uptimeMillis clock, which pauses in deep sleep; for
        // example, SystemClock.uptimeMillis() + 1000 runs about one awake second later.
        return handler.postAtTime(r, uptimeMillis);
    }

    public boolean postAtTimeWithToken(@NonNull String threadName, @NonNull Runnable r, @Nullable Object token, long uptimeMillis) {
        return handler.postAtTime(r, token, uptimeMillis);
    }

    public boolean postDelayed(@NonNull String threadName, @NonNull Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    /**
     * Handler.postDelayed with a token exists only from API 28, so callers must check
     * Build.VERSION.SDK_INT >= P before calling this.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public boolean postDelayedWithToken(@NonNull String threadName, @NonNull Runnable r, @Nullable Object token, long delayMillis) {
        return handler.postDelayed(r, token, delayMillis);
    }

    public void removeCallbacks(@NonNull Runnable r) {
        handler.removeCallbacks(r);
    }

    public void removeCallbacksAndMessages(@Nullable Object token) {
        // A null token clears every pending callback and message on this handler, not just the
        // ones without a token.
        handler.removeCallbacksAndMessages(token);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public boolean sendEmptyMessage(@NonNull String threadName, int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageNamed(@NonNull String threadName, @NonNull String taskName, int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(@NonNull String threadName, int what, long delayMillis) {
        // Handler clamps a negative delay to zero; for delayMillis 500 the message is due at
        // SystemClock.uptimeMillis() + 500.
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessage(@NonNull String threadName, @NonNull Message msg) {
        // A Message may be queued only once while it is pending; sending it again makes the queue
        // throw IllegalStateException.
        return handler.sendMessage(msg);
    }

    public boolean sendMessageAtFrontOfQueue(@NonNull String threadName, @NonNull Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public boolean sendMessageAtTime(@NonNull String threadName, @NonNull Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public boolean sendMessageDelayed(@NonNull String threadName, @NonNull Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }
}
