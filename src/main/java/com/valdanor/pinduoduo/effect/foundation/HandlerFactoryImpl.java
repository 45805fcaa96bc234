/*
 * Creates the Effect business handler from ThreadPoolProxy the first time it is requested and
 * returns that same handler afterwards. Double-checked locking on a volatile field ensures
 * concurrent first calls produce only one.
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import thread.LooperThread;

import app.effect2.HandlerFactory;

public class HandlerFactoryImpl implements HandlerFactory {
    /**
     * volatile lets the unsynchronized first check see a handler assigned by another thread.
     */
    @Nullable
    public volatile BizHandler handler;

    @NonNull
    @Override
    public BizHandler createHandlerThreadPool() {
        if (this.handler == null) {
            synchronized (this) {
                if (this.handler == null) {
                    // A LooperThread named EffectHandlers is started first, but the returned
                    // handler comes from getHandlerForBiz, not from this thread.
                    LooperThread looperThread = new LooperThread("EffectHandlers");
                    looperThread.start2();
                    this.handler = ThreadPoolProxy.getInstance().getHandlerForBiz(ThreadBiz.Effect);
                }
            }
        }
        return this.handler;
    }
}
