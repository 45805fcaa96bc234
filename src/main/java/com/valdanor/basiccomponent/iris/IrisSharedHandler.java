/*
 * Lazily created singleton, using double-checked locking on a volatile field, that holds two
 * handlers. sharedPool runs on one dedicated HandlerThread, so everything sent through post and
 * postDelayed runs one task at a time in posting order. The download manager's cleanup, lookups
 * and removals and the speed monitor all post there. networkPool is the thread pool's Network
 * handler and is used only by postToMain.
 */
package com.valdanor.basiccomponent.iris;

import android.os.HandlerThread;

import androidx.annotation.NonNull;

import log.IrisLog;

import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public class IrisSharedHandler {
    public final BizHandler networkPool;
    public final BizHandler sharedPool;
    /**
     * Volatile so that the unlocked check in getInstance sees a fully built handler.
     */
    public volatile static IrisSharedHandler instance;

    @NonNull
    public static IrisSharedHandler getInstance() {
        if (instance == null) {
            synchronized (IrisSharedHandler.class) {
                if (instance == null) {
                    instance = new IrisSharedHandler();
                }
            }
        }
        return instance;
    }

    public IrisSharedHandler() {
        this.networkPool = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Network);
        HandlerThread handlerThread = ThreadPoolProxy.getInstance().newHandlerThread(SubThreadBiz.IrisWorker, "com.valdanor.basiccomponent.iris.IrisSharedHandler");
        // Binds the handler to the new thread's looper; work posted through sharedPool therefore
        // runs on that one thread.
        this.sharedPool = ThreadPoolProxy.getInstance().createLooperHandler(ThreadBiz.Network, handlerThread.getLooper());
        IrisLog.debug("Iris.SharedHandler", "SharedHandler start.");
    }

    public boolean post(@NonNull Runnable runnable) {
        return sharedPool.post("IrisSharedHandler#post", runnable);
    }

    public boolean postDelayed(@NonNull Runnable runnable, long delay) {
        return sharedPool.postDelayed("IrisSharedHandler#postDelayed", runnable, delay);
    }

    /**
     * Posts to networkPool, the Network business handler, not to the dedicated thread behind post.
     */
    public boolean postToMain(@NonNull Runnable runnable) {
        return networkPool.post("IrisSharedHandler#postToMain", runnable);
    }
}
