/*
 * Routes APM background work through a shared ThreadPoolProxy, using a lazily created singleton
 * that holds a default Papm handler and a lazily created worker handler. post and postDelayed
 * queue a wrapper on the worker handler. When the wrapper runs, it drops the task from
 * pendingTasks and passes it to execute, which hands it to the default PapmWorker sub-thread
 * executor. Other methods create new handler threads or handlers bound to the Papm business type
 * on request.
 */
package com.valdanor.pinduoduo.apm.common.thread;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PapmThreadPool {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance
     * published by another thread.
     */
    public static volatile PapmThreadPool instance;

    public BizHandler workerPool;

    public final BizHandler apmPool;
    // 尚未执行的任务到其包装任务的映射，包装任务运行时移除
    public Map<Runnable, Runnable> pendingTasks = new ConcurrentHashMap<>();

    public static PapmThreadPool getInstance() {
        if (instance != null) {
            return instance;
        } else {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (PapmThreadPool.class) {
                if (instance == null) {
                    instance = new PapmThreadPool();
                }
                return instance;
            }
        }
    }

    public PapmThreadPool() {
        apmPool = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Papm);
    }

    /**
     * synchronized keeps concurrent first callers from creating two worker threads and handlers,
     * and later calls return the cached handler.
     */
    public synchronized BizHandler getWorkerPool() {
        if (workerPool == null) {
            HandlerThread handlerThread = ThreadPoolProxy.getInstance().createSubHandlerThread(SubThreadBiz.PapmWorker);
            workerPool = ThreadPoolProxy.getInstance().createHandler(ThreadBiz.Papm, handlerThread.getLooper(), true);
        }
        return workerPool;
    }

    /**
     * 根据不同功能，创建不同的线程
     *
     * @param papmThreadBiz 线程业务类型
     * @return 创建成功后的Thread
     */
    public HandlerThread getThread(@NonNull PapmThreadBiz papmThreadBiz) {
        // Each call creates a new HandlerThread rather than reusing one, and a null argument makes
        // the switch throw NullPointerException.
        switch (papmThreadBiz) {
            case Leak:
                return ThreadPoolProxy.getInstance().createSubHandlerThread(SubThreadBiz.PapmLeak);
            case Caton:
                return ThreadPoolProxy.getInstance().createSubHandlerThread(SubThreadBiz.PapmCaton);
            default:
                return ThreadPoolProxy.getInstance().createSubHandlerThread(SubThreadBiz.PapmWorker);
        }
    }

    /**
     * 添加task
     */
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The wrapper runs on the worker handler only to clear the bookkeeping entry; the task
        // itself then runs through execute, not on the worker thread.
        final Runnable newRunnable = new Runnable() {
            @Override
            public void run() {
                pendingTasks.remove(runnable);
                execute(runnable);
            }
        };
        // The map is keyed by the original runnable, so posting the same runnable twice replaces
        // the first wrapper's entry, and whichever wrapper runs first removes the key for both.
        pendingTasks.put(runnable, newRunnable);
        getWorkerPool().post("PapmThreadPool#workThread", newRunnable);
    }

    /**
     * 延时添加task
     */
    public void postDelayed(Runnable runnable, long uptimeMillis) {
        if (runnable == null) {
            return;
        }
        final Runnable newRunnable = new Runnable() {
            @Override
            public void run() {
                pendingTasks.remove(runnable);
                execute(runnable);
            }
        };
        pendingTasks.put(runnable, newRunnable);
        getWorkerPool().postDelayed("PapmThreadPool#workThread", newRunnable, uptimeMillis);
    }

    /**
     * 执行Task
     */
    public void execute(@Nullable Runnable runnable) {
        if (runnable == null) {
            return;
        }

        ThreadPoolProxy.getInstance().executeOnSubThreadDefault(SubThreadBiz.PapmWorker,
                "PapmThreadPool#apm_task_execute", runnable);
    }

    /**
     * apm全局通用线程
     */
    public BizHandler getDefaultPool() {
        return apmPool;
    }

    /**
     * 创建该业务自己的线程池
     */
    public BizHandler createPool(@NonNull Looper looper) {
        return ThreadPoolProxy.getInstance().createHandler(ThreadBiz.Papm, looper, true);
    }

    /**
     * 创建该业务自己-callback的线程池
     */
    public BizHandler createPoolWithCallback(@NonNull Looper looper, @NonNull BizHandler.MessageCallback messageCallback) {
        return ThreadPoolProxy.getInstance().createCallbackHandler(ThreadBiz.Papm, looper, messageCallback, true);
    }

    /**
     * apm和具体业务绑定的线程
     */
    public enum PapmThreadBiz {
        Caton,
        Leak
    }

}
