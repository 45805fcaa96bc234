/*
 * Supplies BizHandler and Handler objects bound to the main looper, to one shared background
 * HandlerThread, or to a looper the caller passes in. The two get methods keep one handler per biz
 * in static maps, so every instance of this class, and any other code that reads those maps, gets
 * the same handler for a biz. The create methods build a new object on each call. All handlers on
 * BackgroundLooper post to a single thread, so their work runs one item at a time in queue order.
 */
package com.valdanor.pinduoduo.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public class DefaultHandlerFactory implements HandlerFactory {
    /**
     * Static and shared: ThreadManagerImpl reads and fills this map and mainExecutors directly, so
     * handlers cached there are shared with that class.
     */
    @NonNull
    public static final ConcurrentHashMap<ThreadBiz, BizHandler> backgroundExecutors = new ConcurrentHashMap<>();
    @NonNull
    public static final ConcurrentHashMap<ThreadBiz, BizHandler> mainExecutors = new ConcurrentHashMap<>();
    @NonNull
    public static final ConcurrentHashMap<ThreadBiz, Handler> mainHandlers = new ConcurrentHashMap<>();
    @NonNull
    public static final ConcurrentHashMap<ThreadBiz, Handler> backgroundHandlers = new ConcurrentHashMap<>();

    // 获取主线程执行器
    @NonNull
    @Override
    public BizHandler getMainExecutor(@NonNull ThreadBiz biz) {
        // Check, then putIfAbsent, then read again: if two threads race, both get whichever
        // handler was stored first, and the other new handler is discarded.
        BizHandler handler = mainExecutors.get(biz);
        if (handler == null) {
            mainExecutors.putIfAbsent(biz, new BizHandler(biz, Looper.getMainLooper()));
            handler = mainExecutors.get(biz);
        }
        return handler;
    }

    // 获取后台线程执行器
    @NonNull
    @Override
    public BizHandler getBackgroundExecutor(@NonNull ThreadBiz biz) {
        BizHandler handler = backgroundExecutors.get(biz);
        if (handler == null) {
            // The same race handling as getMainExecutor, but the handler posts to the shared
            // background thread.
            backgroundExecutors.putIfAbsent(biz, new BizHandler(biz, BackgroundLooper.looper));
            handler = backgroundExecutors.get(biz);
        }
        return handler;
    }

    @NonNull
    @Override
    public android.os.Handler createHandler(@NonNull ThreadBiz biz, @NonNull String name, @Nullable Handler.Callback callback, boolean async, @Nullable BizHandler.HandlerConfig config) {
        // biz and name are not passed on. The handler runs on the shared background thread.
        return new BizHandler.ThreadHandler(BackgroundLooper.looper, callback, async, config);
    }

    @NonNull
    @Override
    public BizHandler createBackgroundExecutor(@NonNull ThreadBiz biz, @Nullable Handler.Callback callback, boolean async, @Nullable BizHandler.HandlerConfig config) {
        return new BizHandler(biz, BackgroundLooper.looper, callback, async, config);
    }

    @NonNull
    @Override
    public BizHandler createLooperExecutor(@NonNull ThreadBiz biz, @NonNull Looper looper, @Nullable Handler.Callback cb, boolean async, @Nullable BizHandler.HandlerConfig config) {
        return new BizHandler(biz, looper, cb, async, config);
    }

    @NonNull
    @Override
    public android.os.Handler createLooperHandler(@NonNull ThreadBiz biz, @NonNull Looper looper, @NonNull String name, @Nullable Handler.Callback cb, boolean async, @Nullable BizHandler.HandlerConfig config) {
        return new BizHandler.ThreadHandler(looper, cb, async, config);
    }

    public static class BackgroundLooper {
        @NonNull
        public static final Looper looper;

        static {
            // Runs once, when BackgroundLooper is first used. HandlerThread.getLooper waits until
            // the started thread has prepared its looper, so the field holds that looper once the
            // class is initialised.
            BackgroundThread backgroundThread = new BackgroundThread();
            looper = backgroundThread.thread.getLooper();
        }
        public static class BackgroundThread {
            @NonNull
            public final HandlerThread thread;

            public BackgroundThread() {
                // The thread is started in the constructor, so each BackgroundThread owns a
                // running thread.
                thread = new HandlerThread(ThreadBiz.Reserved.getShortName() + "#HT");
                thread.start();
            }
        }
    }
}
