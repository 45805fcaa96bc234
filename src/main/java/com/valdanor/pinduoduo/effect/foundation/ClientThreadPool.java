/*
 * Adapts the ThreadPool2 contract onto the shared ThreadPoolProxy under the Effect business tag,
 * wrapping each submitted runnable in a TracedRunnable named by buildThreadName. post runs work on
 * the proxy's executor, and newThread2 builds a dedicated thread from a factory keyed by thread
 * name. The two executor getters hand back the IO and UI executors of THREAD_TYPE.
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect.ThreadPool2;
import thread.TaskExecutor;
import com.valdanor.pinduoduo.effect.e_component.thread.THREAD_TYPE;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import effect.component2.TracedRunnable;

public class ClientThreadPool implements ThreadPool2 {
    /**
     * Builds the trace name by treating a null thread name as empty and replacing every '#' with
     * '_'; e.g. ("newThread", "Thread", "a#b") gives CClientThreadPoolImpl_newThread_Thread_a_b.
     */
    public static String buildThreadName(@NonNull String opName, @NonNull String runnableName,
            @Nullable String threadName) {
        return String.format("CClientThreadPoolImpl_%s_%s_%s", opName, runnableName,
                (threadName == null ? "" : threadName)).replace("#", "_");
    }

    @Override
    public void post(@NonNull Runnable runnable) {
        // Empty runnable and thread names are passed, so every posted task shares the trace name
        // CClientThreadPoolImpl_excute__.
        ThreadPoolProxy.getInstance().execute(ThreadBiz.Effect, "CClientThreadPoolImpl#excute",
                TracedRunnable.wrap(runnable, buildThreadName("excute", "", "")));
    }

    @Override
    public Thread newThread2(Runnable runnable, String threadName) {
        // A factory is requested on each call with the caller's thread name, and the same name
        // also ends the wrapped runnable's trace name.
        return ThreadPoolProxy.getInstance().createThreadFactory(ThreadBiz.Effect, threadName)
                .newThread(TracedRunnable.wrap(runnable, buildThreadName("newThread", "Thread", threadName)));
    }

    @Override
    public TaskExecutor getIoExecutor() {
        return THREAD_TYPE.IO.getExecutor();
    }

    @Override
    public TaskExecutor getWorkExecutor() {
        return THREAD_TYPE.UI.getExecutor();
    }
}
