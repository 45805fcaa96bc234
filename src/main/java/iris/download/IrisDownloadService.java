/*
 * Entry point for iris downloads. A lazily created process-wide instance holds a caller-supplied
 * DownloadManager class, creates one manager from it by reflection on first use, and forwards
 * caller lookup, handle creation, enqueueing, priority changes and removal to it. Each forwarding
 * method calls getManager first and, with no manager, logs and returns null, false or nothing.
 * Calls made before setManagerClass therefore fail, and once a manager exists a new class has no
 * effect.
 */
package iris.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.core.log.Logger;

/**
 * <p>
 * iris download入口
 * 对外接口
 */
public class IrisDownloadService {

    /**
     * getInstance's double-checked locking needs this field volatile so other threads see a fully
     * constructed instance.
     */
    public static volatile IrisDownloadService instance;
    /**
     * Volatile for the same double-checked locking in getManager.
     */
    public volatile DownloadManager<DownloadRequest, DownloadResponse> manager;
    public Class<? extends DownloadManager<DownloadRequest, DownloadResponse>> managerClass;

    /**
     * 获取实例
     *
     * @return IrisDownloadService
     */
    @NonNull
    public static IrisDownloadService getInstance() {
        if (instance == null) {
            synchronized (IrisDownloadService.class) {
                if (instance == null) {
                    instance = new IrisDownloadService();
                }
            }
        }
        return instance;
    }

    public static void prepareInstance(IrisDownloadService instance) {
        instance.prepare();
    }

    /**
     * Every construction, including the first getInstance call, runs
     * IrisDownloadInit.initIrisDownload on the new instance.
     */
    public IrisDownloadService() {
        IrisDownloadInit.initIrisDownload(this);
    }

    public final void prepare(){
    }

    public void setManagerClass(@NonNull Class<? extends DownloadManager<DownloadRequest, DownloadResponse>> callerManagerClass) {
        this.managerClass = callerManagerClass;
    }

    @Nullable
    public final DownloadManager<DownloadRequest, DownloadResponse> getManager() {
        // managerClass is checked outside and again inside the lock on this instance. If
        // newInstance throws, for example when the class has no accessible no-argument
        // constructor, the error is logged, null is returned and the next call tries again.
        if (manager == null) {
            if (managerClass != null) {
                synchronized (this) {
                    if (manager == null) {
                        try {
                            if(managerClass != null){
                                manager = managerClass.newInstance();
                            }
                        } catch (Exception e) {
                            Logger.i("IrisDownloadService", "reflect manager error：" + e.getMessage());
                        }
                    }
                }
            }else {
                Logger.w("IrisDownloadService", "callerManagerClass is null!");
            }
        }
        return manager;
    }

    @Nullable
    public CallerInfo getInfo(@NonNull String callerId) {
        DownloadManager<DownloadRequest, DownloadResponse> manager = getManager();
        if (manager == null) {
            Logger.i("IrisDownloadService", "CallerManager is null, get info failed. id:" + callerId);
            return null;
        }
        return manager.getCallerInfo(callerId);
    }

    @Nullable
    public DownloadHandle<DownloadResponse> newCaller(@NonNull DownloadRequest request) {
        DownloadManager<DownloadRequest, DownloadResponse> manager = getManager();
        if (manager == null) {
            Logger.i("IrisDownloadService", "newCaller failed. CallerManager is null.");
            return null;
        }
        return manager.createHandle(request);
    }

    public boolean resume(@NonNull String callerId, @Nullable DownloadCallback<DownloadResponse> callback) {
        DownloadManager<DownloadRequest, DownloadResponse> manager = getManager();
        if (manager == null) {
            Logger.i("IrisDownloadService", "callerManager is null. resume failed.");
            return false;
        }
        // The caller is enqueued by id with the optional callback, and the manager's boolean is
        // returned as is.
        return manager.enqueue(callerId, callback);
    }

    public boolean updatePriority(@NonNull String callerId, int priority) {
        DownloadManager<DownloadRequest, DownloadResponse> manager = getManager();
        if (manager == null) {
            Logger.i("IrisDownloadService", "CallerManager is null, updateIrisPriority failed. id:" + callerId + " priority:" + priority);
            return false;
        }
        return manager.setPriority(callerId, priority);
    }

    public void remove(@NonNull String callerId) {
        DownloadManager<DownloadRequest, DownloadResponse> manager = getManager();
        if (manager != null) {
            manager.remove(callerId);
        } else {
            Logger.i("IrisDownloadService", "CallerManager is null, remove failed. id:" + callerId);
        }
    }

}
