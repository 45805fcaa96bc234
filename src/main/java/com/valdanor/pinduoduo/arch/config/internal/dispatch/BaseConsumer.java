package com.valdanor.pinduoduo.arch.config.internal.dispatch;

import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public abstract class BaseConsumer {

    // Both paths run on the BS pool; immediately chooses submitTask over execute
    public void post(boolean immediately, Runnable runnable, String name) {
        // Callers pass false for AB and global listeners, and a per-listener flag for key
        // listeners.
        if (immediately) {
            ThreadPoolProxy.getInstance().submitTask(ThreadBiz.BS, name, runnable);
        } else {
            ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, name, runnable);
        }
    }
}
