/*
 * Runs upload work on thread pools obtained from ThreadPoolProxy and limits how many parallel
 * uploads run at once with a counter guarded by one lock. init must run before executeUploadTask,
 * because both executor fields start null and are only assigned there. tryAcquireSlot and
 * releaseSlot share activeCount under lock, so each successful acquire raises the count and each
 * release lowers it.
 */
package galerie.upload;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.TaskExecutor;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadExecutor;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public class GalerieThreadManager {

    public TaskExecutor baseExecutor;

    public ThreadExecutor networkExecutor;

    /**
     * Guarded by lock; stays within 0..2 as long as releaseSlot is only called after a successful
     * tryAcquireSlot.
     */
    public int activeCount = 0;

    public final Object lock = new Object();

    public void init() {
        networkExecutor = ThreadPoolProxy.getInstance().getSubExecutor(SubThreadBiz.GalerieUpload);
        baseExecutor = ThreadPoolProxy.getInstance().getTaskExecutor(SubThreadBiz.GalerieUpload);

        Logger.i("Galerie.Upload.GalerieThreadManager", "GalerieThreadManager init");
    }

    /**
     * The UploadConfig switch chooses the pool: when on, the sub executor runs the task under the
     * Network biz tag with a fixed label; when off, the task executor runs it under the caller's
     * name.
     */
    public void executeUploadTask(String name, Runnable runnable) {
        if (UploadConfig.getInstance().getAbEnableSingleThreadpool()) {
            networkExecutor.execute4(ThreadBiz.Network, "GalerieThreadManager#executeUploadTask", runnable);
        } else {
            baseExecutor.executeTask(name, runnable);
        }
    }

    public void executeParallelPart(Runnable runnable) {
        ThreadPoolProxy.getInstance().executeOnSubThreadDefault(SubThreadBiz.GaleriePartTask, "GalerieThreadManager#executeParallelPartTask", runnable);
    }

    // 最多同时占用 2 个并行上传名额
    public boolean tryAcquireSlot() {
        synchronized (lock) {
            if (activeCount < 2) {
                activeCount++;
                return true;
            }
            return false;
        }
    }

    public void releaseSlot() {
        synchronized (lock) {
            activeCount--;
        }
    }

    public static GalerieThreadManager getInstance() {
        return SingletonHolder.getInstance();
    }


    /**
     * The instance is created when this nested class is initialized, which the JVM does once, so
     * every getInstance call returns the same object.
     */
    public static class SingletonHolder {
        public static final GalerieThreadManager INSTANCE = new GalerieThreadManager();

        public static GalerieThreadManager getInstance() {
            return INSTANCE;
        }
    }

}
