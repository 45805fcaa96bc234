/*
 * Manages effect resource downloads, keyed by URL, through an in-memory list of EffectLocalRes
 * entries that is persisted as JSON by the platform service. Each fetch path checks that list. A
 * status 3 entry with a path is answered from cache. A listener is attached to a task already
 * queued or running. Otherwise a task is enqueued. Tasks wait in a priority queue and are moved
 * into the running queue, up to maxRunningTasks at a time, to run on the IO scheduler. The success
 * and failure callbacks remove a finished task, persist successes and start the next pending task.
 */
package effect.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effectservice.EffectTagUtils;
import app.effectservice.FileDigestUtils;
import com.valdanor.pinduoduo.effectservice.entity.OMSBizType;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice_cimpl.entity.EffectLocalRes;
import effect.callback.TaskCallback;
import effect.download.EffectServiceDownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTaskManager implements EffectDownloadService, TaskCallback {

    public static final String TAG = EffectTagUtils.withEffectPrefix("EffectDownloadTaskManager");
    public static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    /**
     * Read once when the class loads. A value of 0 or less means scheduleNext never starts any
     * task.
     */
    public static final int maxRunningTasks = readMaxRunningCount();
    public Queue<EffectServiceDownloadTask> pendingTasks = new PriorityBlockingQueue<>();
    public Queue<EffectServiceDownloadTask> runningTasks = new PriorityBlockingQueue<>();
    /**
     * Copy-on-write, so lookups and listener removal can iterate it while other threads add or
     * remove entries.
     */
    public List<EffectLocalRes> cachedResources = new CopyOnWriteArrayList<>();
    /**
     * Guards loadCache so the stored map is read and merged at most once per instance.
     */
    public AtomicBoolean cacheLoaded = new AtomicBoolean(false);

    @Override
    public void shutDown() {
        External.instance.logger().i(TAG, "shutDown");
        // Only pending tasks are dropped. Running tasks still finish, and their completion finds
        // nothing left to schedule.
        pendingTasks.clear();
    }

    @Override
    public void removeListeners(List<OnEffectServiceDownloadListener> listeners) {
        if (listeners == null) {
            return;
        }

        // Each listener is removed from every cached entry's list, not only from the entries it
        // was added to.
        for (OnEffectServiceDownloadListener l : listeners) {
            for (EffectLocalRes r : cachedResources) {
                r.getDownloadListenerList().remove(l);
            }
        }
    }

    @Nullable
    @Override
    public String getEffectLocalPath(String url) {
        EffectLocalRes res = findCachedResource(url);
        return res == null ? null : res.getPath();
    }

    @Override
    public synchronized void downloadVideoEffect(VideoEffectData videoEffectData, OnEffectServiceDownloadListener downloadListener) {
        fetchWithDefaultBiz(videoEffectData.getResourceUrl(), videoEffectData.getTabId(), videoEffectData.getId(), false, downloadListener);
    }

    @Override
    public void loadCache() {
        if (cacheLoaded.get()) {
            return;
        }
        // The flag is set before loading, so a failed or empty load is not retried by later calls.
        cacheLoaded.set(true);
        // When the platform asks for a one-time clear, the stored map is overwritten with an empty
        // string before it is read.
        if (EffectServiceManager.getInstance().getService().clearCacheForOnce()) {
            EffectServiceManager.getInstance().getService().cacheResourceMap("");
        }
        String cacheData = EffectServiceManager.getInstance().getService().getResourceMap();

        External.instance.logger().i(TAG, "load cache data: " + cacheData);
        List<EffectLocalRes> localResList = External.instance.jsonUtil().fromJson2List(cacheData, EffectLocalRes.class);
        mergeCachedResources(localResList);
    }

    @Override
    public void onTaskSuccess(EffectLocalRes localRes) {
        if (localRes == null) {
            return;
        }

        External.instance.logger().i(TAG, "onTaskSuccess url: " + localRes.getUrl());
        // Persisting before completeTask means the stored map already includes this entry when the
        // next task is scheduled.
        saveCache();
        // The flag is inverted here: an entry that wants its callback on the current thread passes
        // false onward.
        boolean isCallMainThread = !localRes.isCallbackInCurrentThread();
        completeTask(localRes.getUrl(), isCallMainThread);
    }

    @Override
    public void onTaskStart(EffectLocalRes localRes) {
        if (localRes == null) {
            return;
        }

        External.instance.logger().i(TAG, "onTaskStart url: " + localRes.getUrl());
    }

    @Override
    public void onTaskFailed(EffectLocalRes localRes) {
        if (localRes == null) {
            return;
        }
        External.instance.logger().i(TAG, "onTaskFailed url: " + localRes.getUrl());
        boolean isCallMainThread = !localRes.isCallbackInCurrentThread();
        completeTask(localRes.getUrl(), isCallMainThread);
    }

    /**
     * 将缓存中读取的资源合并到本地列表
     *
     * @param resources 缓存中读取的结果
     */
    public final synchronized void mergeCachedResources(List<EffectLocalRes> resources) {
        for (EffectLocalRes r : resources) {
            // Duplicates are skipped by equals, so entries already present in memory keep their
            // in-memory state.
            if (!cachedResources.contains(r)) {
                cachedResources.add(r);
            }
        }
    }

    /**
     * Each call adds one task and triggers one scheduling attempt. If the running limit is
     * reached, the task waits until a completion calls scheduleNext.
     */
    public final void enqueueTask(@NonNull EffectLocalRes localRes) {
        External.instance.logger().i(TAG, "add task, url: " + localRes.getUrl() + ", tab id: " + localRes.getTabId() + ", id: " + localRes.getId());
        EffectServiceDownloadTask task = new EffectServiceDownloadTask(localRes, this);
        pendingTasks.add(task);
        boolean executeInCompute = !localRes.isCallbackInCurrentThread();
        scheduleNext(executeInCompute);
    }

    /**
     * Only entries with status 3 are written, and the result replaces the whole stored map;
     * pending or failed entries are not kept across loads.
     */
    public void saveCache() {
        List<EffectLocalRes> localResources = new ArrayList<>();
        for (EffectLocalRes res : cachedResources) {
            if (res.getStatus() == 3) {
                localResources.add(res);
            }
        }
        String cacheData = External.instance.jsonUtil().toJson(localResources);

        External.instance.logger().i(TAG, "cache data: " + cacheData);
        EffectServiceManager.getInstance().getService().cacheResourceMap(cacheData);
    }


    @Override
    public synchronized void download(String url, long tabId, int id, OnEffectServiceDownloadListener downloadListener) {
        fetchWithDefaultBiz(url, tabId, id, false, downloadListener);
    }

    @Override
    public synchronized void fetchRemoteResource2(String url, OnEffectServiceDownloadListener downloadListener) {
        External.instance.logger().d(TAG, "fetchRemoteResource() called with: url = [" + url + "], downloadListener = [" + downloadListener + "]");
        EffectLocalRes localRes = findCachedResource(url);
        if (localRes == null) {
            External.instance.logger().i(TAG, "localRes is null, url: " + url);

            localRes = new EffectLocalRes();
            localRes.setUrl(url);
            localRes.setStatus(0);
            if (downloadListener != null) {
                localRes.addDownloadListener(downloadListener);
            }
            cachedResources.add(localRes);
            enqueueTask(localRes);
        } else if (localRes.getStatus() == 3 && !TextUtils.isEmpty(localRes.getPath())) {
            External.instance.logger().i(TAG, "successful, url: " + url);
            if (downloadListener != null) {
                downloadListener.onHitCache();
                downloadListener.onDownLoadSucc(url, localRes.getPath());
            }
        } else {
            EffectServiceDownloadTask activeTask = findActiveTask(url);
            if (activeTask != null) {
                External.instance.logger().i(TAG, "on the way, url: " + url);
                if (downloadListener != null) {
                    localRes.addDownloadListener(downloadListener);
                }
            } else {
                External.instance.logger().i(TAG, "failed and retry, url: " + url);
                localRes.setStatus(0);
                if (downloadListener != null) {
                    localRes.addDownloadListener(downloadListener);
                }
                enqueueTask(localRes);
            }
        }
    }

    /**
     * Uses OMSBizType.INVALID as the biz type, for callers with no biz of their own.
     */
    public synchronized void fetchWithDefaultBiz(String url, long tabId, int id, boolean isCallbackInCurrentThread, OnEffectServiceDownloadListener downloadListener) {
        fetchResource(OMSBizType.INVALID.getInt(), url, tabId, id, isCallbackInCurrentThread, downloadListener);
    }

    /**
     * Example: when the URL is unknown, a status 0 entry is created, the listener is attached and
     * a task is enqueued. A second call with the same URL before it finishes finds that entry, and
     * findActiveTask finds the task, so its listener joins the same download. After a failure,
     * with no active task, the entry is reset to 0 and enqueued again.
     */
    public final void fetchResource(int bizType, String url, long tabId, int id, boolean isCallbackInCurrentThread, final OnEffectServiceDownloadListener downloadListener) {
        External.instance.logger().d(TAG, "fetchRemoteResource() called with: url = [" + url + "], tabId = [" + tabId + "], id = [" + id + "], isCallbackInCurrentThread = [" + isCallbackInCurrentThread + "], downloadListener = [" + downloadListener + "]");
        EffectLocalRes localRes = findCachedResource(url);
        if (localRes == null) {
            External.instance.logger().i(TAG, "fetchRemoteResource() called with: url = [" + url + "], tabId = [" + tabId + "], id = [" + id + "], downloadListener = [" + downloadListener + "]");
            localRes = new EffectLocalRes();
            localRes.setUrl(url);
            localRes.setTabId(tabId);
            localRes.setId(id);
            localRes.setOMSBizType(bizType);
            // Stored on the entry, because the task callbacks read it later to choose the thread
            // for scheduling.
            localRes.setCallbackInCurrentThread(isCallbackInCurrentThread);
            localRes.setStatus(0);
            if (downloadListener != null) {
                localRes.addDownloadListener(downloadListener);
            }
            cachedResources.add(localRes);
            enqueueTask(localRes);
        } else if (localRes.getStatus() == 3 && !TextUtils.isEmpty(localRes.getPath())) {
            External.instance.logger().i(TAG, "success with: url = [" + url + "], tabId = [" + tabId + "], id = [" + id + "], downloadListener = [" + downloadListener + "]");
            if (downloadListener != null) {
                downloadListener.onHitCache();
                downloadListener.onDownLoadSucc(url, localRes.getPath());
            }
        } else {
            EffectServiceDownloadTask activeTask = findActiveTask(url);
            if (activeTask != null) {
                External.instance.logger().i(TAG, "on the way with: url = [" + url + "], tabId = [" + tabId + "], id = [" + id + "], downloadListener = [" + downloadListener + "]");
                if (downloadListener != null) {
                    localRes.addDownloadListener(downloadListener);
                }
            } else {
                External.instance.logger().i(TAG, "retry with: url = [" + url + "], tabId = [" + tabId + "], id = [" + id + "], downloadListener = [" + downloadListener + "]");
                localRes.setStatus(0);
                if (downloadListener != null) {
                    localRes.addDownloadListener(downloadListener);
                }
                enqueueTask(localRes);
            }
        }
    }


    /**
     * Running tasks are checked before pending ones. A pending match gets its timestamp updated
     * before it is returned.
     */
    public final EffectServiceDownloadTask findActiveTask(String url) {
        for (EffectServiceDownloadTask task : runningTasks) {
            if (TextUtils.equals(task.getUrl(), url)) {
                // current task is running
                External.instance.logger().i(TAG, "current task is running");
                return task;
            }
        }

        for (EffectServiceDownloadTask task : pendingTasks) {
            if (TextUtils.equals(task.getUrl(), url)) {
                External.instance.logger().i(TAG, "current task is pending");
                // current task is pending
                task.updateTimeStamp();
                return task;
            }
        }

        return null;
    }

    @Nullable
    public final EffectLocalRes findCachedResource(String url) {
        EffectLocalRes localRes = null;
        for (EffectLocalRes r : cachedResources) {
            if (TextUtils.equals(url, r.getUrl())) {
                localRes = r;
                if (FileDigestUtils.isFileValid(r.getPath())) {
                    return r;
                }
                break;
            }
        }

        // remove from cached list
        if (localRes != null && localRes.getStatus() != 0) {
            cachedResources.remove(localRes);
            return null;
        }
        return localRes;
    }

    public final void completeTask(String url, boolean executeInCompute) {
        External.instance.logger().i(TAG, "onCompleteTask url: " + url);
        // PriorityBlockingQueue iterates over a snapshot, so removing from it inside this loop
        // does not throw. Every running task for the URL is removed.
        for (EffectServiceDownloadTask task : runningTasks) {
            if (TextUtils.equals(task.getUrl(), url)) {
                runningTasks.remove(task);
            }
        }
        scheduleNext(executeInCompute);
    }

    /**
     * Synchronized so the size check and the add cannot interleave with another caller. Each call
     * starts at most one pending task.
     */
    public final synchronized void scheduleNext(boolean executeInCompute) {
        if (runningTasks.size() >= maxRunningTasks) {
            return;
        }
        EffectServiceDownloadTask pendingTask = pendingTasks.poll();
        if (pendingTask != null) {
            External.instance.logger().i(TAG, "schedule task, url: " + pendingTask.getUrl());
            runningTasks.add(pendingTask);
            External.instance.scheduler().executeInIo(pendingTask);
        }
    }

    @Override
    public void downloadBiz(int bizType, boolean isCallbackInCurrentThread, VideoEffectData videoEffectData, final OnEffectServiceDownloadListener downloadListener) {
        fetchResource(bizType, videoEffectData.getResourceUrl(), videoEffectData.getTabId(), videoEffectData.getId(), isCallbackInCurrentThread, downloadListener);
    }

    @Override
    public void downloadInThread(String url, long tabId, int id, boolean isCallbackInCurrentThread, final OnEffectServiceDownloadListener downloadListener) {
        fetchResource(OMSBizType.INVALID.getInt(), url, tabId, id, isCallbackInCurrentThread, downloadListener);
    }

    @Override
    public synchronized void downloadEffect(int bizType, VideoEffectData videoEffectData, OnEffectServiceDownloadListener downloadListener) {
        downloadBiz(bizType, false, videoEffectData, downloadListener);
    }

    /**
     * An empty setting gives 2. An unparseable one is logged and also gives 2. For example, "3"
     * allows three concurrent downloads.
     */
    public static int readMaxRunningCount() {
        String config = External.instance.configuration().getConfiguration("video_album.download_running_task_max_count", "");
        if (TextUtils.isEmpty(config)) {
            return 2;
        }
        int result = 2;
        try {
            result = Integer.parseInt(config);
        } catch (Exception e) {
            External.instance.logger().e(TAG, e);
        }
        return result;
    }
}
