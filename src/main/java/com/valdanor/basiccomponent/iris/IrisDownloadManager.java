/*
 * Adapts OkDownload to the DownloadManager interface. Live callers sit in a static map keyed by
 * id, and DAO records serve tasks that are not in memory. Handles are created or looked up here,
 * then started, queried or removed. getCallerInfo and remove hand their work to the shared handler
 * thread and block for up to five seconds. Removing a task detaches its caller and cancels the
 * OkDownload task only when no other caller shares it. It then deletes the record and clears
 * breakpoint data for a cache file that nothing else uses. A cleanup pass drops expired records
 * and reports stray or oversized cache files, and a lazily built strategy object answers policy
 * questions.
 */
package com.valdanor.basiccomponent.iris;

import calnetec.DownloadTask;
import calnetec.OkDownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.basiccomponent.iris.sqlite.DownloadDao;
import com.valdanor.basiccomponent.iris.sqlite.IrisInfo;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;

import download.iris.IrisDownloadCaller;
import app.config5.ConfigChangeListener;
import iris.download.CallerInfo;
import iris.download.DownloadHandle;
import iris.download.DownloadManager;
import iris.download.DownloadRequest;
import iris.download.DownloadResponse;
import apm.file.SensitiveApiGuard;
import log.IrisLog;
import iris2.IrisContext;
import strategy.IrisStrategyCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

public class IrisDownloadManager implements DownloadManager<DownloadRequest, DownloadResponse> {

    /**
     * Pauses every task held by OkDownload's dispatcher; resumeAllRunnable resumes them.
     */
    public final Runnable pauseAllRunnable = new Runnable() {
        @Override
        public void run() {
            OkDownload.with().downloadDispatcher().pauseAll();
        }
    };
    public final Runnable resumeAllRunnable = new Runnable() {
        @Override
        public void run() {
            OkDownload.with().downloadDispatcher().resumeAll();
        }
    };
    /**
     * Live callers keyed by id. addCaller, removeCaller and cleanCache all lock the class around
     * it. cleanCache keeps expired records whose id is still a key here.
     */
    public static ConcurrentHashMap<String, IrisDownloadCaller> callerMap;
    /**
     * Built lazily by getStrategy from strategyClass. It is volatile so that the unlocked first
     * read in getStrategy sees a fully constructed instance.
     */
    public static volatile IrisContext strategy;

    /**
     * Set by IrisInitializer from the static block. If it is null, getStrategy returns null, and
     * every strategy-backed query answers with its default.
     */
    public static Class<? extends IrisContext> strategyClass;

    /**
     * One lambda calling cleanCache, used for both the delayed post in the constructor and the
     * immediate post in removeCaller.
     */
    public static Runnable cleanCacheTask;
    /**
     * Hosts for which needCheckETag returns false. updateETagBlackList replaces the whole list
     * instead of editing it, so a reader sees either the old list or the new one.
     */
    public static CopyOnWriteArrayList<String> etagBlackList;

    public static void init() {
        initStatics();
    }

    public static void setStrategyClass(@NonNull Class<? extends IrisContext> strategyClass) {
        IrisDownloadManager.strategyClass = strategyClass;
    }

    static {
        // Runs when the class loads, so callerMap, cleanCacheTask, etagBlackList and strategyClass
        // exist before any static method or constructor uses them.
        IrisInitializer.initIris();
    }

    public IrisDownloadManager() {
        IrisLog.setCallback(new IrisLogCallback());
        // With the clean-cache flag off, each new instance schedules one cleanup 5 * 1000 = 5000
        // ms later. With the flag on, cleanup runs instead when removeCaller empties the map.
        if (!AbTest.instance().isFlowControl("ab_iris_clean_cache_6460", false)) {
            IrisSharedHandler.getInstance().postDelayed(cleanCacheTask, 5 * 1000);
        }

        // Applies the current config value once; the listener applies later changes. An empty
        // value leaves the existing list in place.
        updateETagBlackList(Configuration.getInstance().getConfiguration("Iris.etag_check_black_list", ""));
        Configuration.getInstance().registerListener("Iris.etag_check_black_list", new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String prevValue, @Nullable String data) {
                if (TextUtils.equals(key, "Iris.etag_check_black_list")) {
                    updateETagBlackList(data);
                }
            }
        });
    }

    public static void initStatics() { //静态初始化摘出来，由 IrisInitializer 调用
        callerMap = new ConcurrentHashMap<>();
        cleanCacheTask = () -> cleanCache();
        etagBlackList = new CopyOnWriteArrayList<>();
    }

    /**
     * A second caller registered under the same id replaces the first one.
     */
    public static synchronized void addCaller(@NonNull String iid, @NonNull IrisDownloadCaller caller) {
        callerMap.put(iid, caller);
    }

    /**
     * When the clean-cache flag is on and this removal leaves the map empty, a cleanup is posted
     * to the shared thread at once.
     */
    public static synchronized void removeCaller(@NonNull String iid) {
        callerMap.remove(iid);
        if (AbTest.instance().isFlowControl("ab_iris_clean_cache_6460", false)) {
            if (callerMap.isEmpty()) {
                IrisSharedHandler.getInstance().post(cleanCacheTask);
            }
        }
    }

    /**
     * Holds the class lock for the whole pass, so callers cannot be added or removed while it
     * decides which expired records have no live caller.
     */
    public static synchronized void cleanCache() {
        IrisLog.debug("Iris.DownloadManager", "start cleanCacheDir");
        long startTime = System.currentTimeMillis();
        // Example: at time 1,000,000 with an expiry time of 600,000, the cutoff handed to the DAO
        // is 400,000.
        long deadlineTime = startTime - IrisConfig.getTaskExpiredTime();
        List<IrisInfo> infos = DownloadDao.getInstance().findExpiredTasks(deadlineTime);
        if (!infos.isEmpty()) {
            for (IrisInfo info : infos) {
                if (info != null) {
                    // An expired record whose id still has a live caller is kept. The others are
                    // reported and go through removeCallerInfo, which also drops breakpoint data
                    // for a file nothing else uses.
                    if (!callerMap.containsKey(info.getIrisId())) {
                        CMTReporter.reportTimeoutTask("task_expired", info);
                        removeCallerInfo(info.getIrisId());
                    }
                }
            }
        }
        int filesCount = 0;
        // Stray-file scan, on by default. A plain file that no DAO row names and that
        // SensitiveApiGuard accepts is counted and reported with code 13; no delete call is made
        // here. Every other plain file is added to the total size.
        if (AbTest.instance().isFlowControl("ab_iris_clean_file_6390", true)) {
            File defaultDir = new File(IrisUtils.getDefaultSavePath());
            File[] files = defaultDir.listFiles();
            if (files != null && files.length > 0) {
                long totalSize = 0;
                StringBuilder allFileInfo = new StringBuilder();
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (!file.isDirectory()) {
                        int count = DownloadDao.getInstance().countByField("cache_filename", file.getName());
                        if (count == 0 && SensitiveApiGuard.isFileUsable(file)) {
                            IrisLog.debug("Iris.DownloadManager", "clean file:" + path);
                            filesCount++;
                            CMTReporter.reportErrorToMarmot(13, "found a useless file:" + file.getAbsolutePath());
                        } else {
                            totalSize = totalSize + file.length();
                            allFileInfo.append(file.getName()).append("|").append(file.length());
                        }
                    }
                }
                // Only the files kept in the total are compared with the configured maximum. Going
                // over it is logged and reported with code 15, and nothing is removed.
                if (totalSize > IrisConfig.getMaxCacheSize()) {
                    IrisLog.debug("Iris.DownloadManager", "current cache files size:" + totalSize + " files:" + allFileInfo.toString());
                    CMTReporter.reportErrorToMarmot(15, "cache size is too large;" + totalSize);
                }
            }
        }
        // This count is the number of expired rows found, including rows skipped because a live
        // caller still held their id.
        int deleteCount = infos.size();
        IrisLog.debug("Iris.DownloadManager", "clean cache end, cost:" + (System.currentTimeMillis() - startTime)
                + " remove count:" + deleteCount + " deleted files size:" + filesCount);
    }


    /**
     * Returns the strategy's config, or null when no strategy could be built.
     */
    @Nullable
    public static IrisConfig.Config getDns() {
        IrisContext irisContext = getStrategy();
        if (irisContext != null) {
            return irisContext.getIrisConfig();
        }
        IrisLog.debug("Iris.DownloadManager", "getDNS: Strategy is null.");
        return null;
    }

    /**
     * Null when no strategy could be built.
     */
    @Nullable
    public static Context getContext() {
        IrisContext irisContext = getStrategy();
        if (irisContext != null) {
            return irisContext.getContext();
        }
        return null;
    }

    /**
     * Returns null on both paths. When a strategy exists, it calls getCache on it first.
     */
    @Nullable
    public static IrisStrategyCallback getStrategyCallback() {
        IrisContext irisContext = getStrategy();
        if (irisContext != null) {
            irisContext.getCache();
            return null;
        }
        IrisLog.debug("Iris.DownloadManager", "getDNS: Strategy is null.");
        return null;
    }

    /**
     * Double-checked locking on IrisDownloadCaller.class. newInstance needs an accessible
     * no-argument constructor. A failure is logged and leaves strategy null, so the next call
     * tries again.
     */
    @Nullable
    public static IrisContext getStrategy() {
        if (strategy == null) {
            if (strategyClass != null) {
                synchronized (IrisDownloadCaller.class) {
                    if (strategy == null) {
                        try {
                            strategy = strategyClass.newInstance();
                        } catch (Exception e) {
                            IrisLog.debug("Iris.DownloadManager", "reflect strategy error:" + e.getMessage());
                        }
                    }
                }
            } else {
                IrisLog.warn("Iris.DownloadManager", "strategyClass is null!");
            }

        }
        return strategy;
    }

    /**
     * The strategy's isFlagSet decides for the given caller; without a strategy the answer is
     * false.
     */
    public static boolean isAllowedDownloadAfterPauseAll(@Nullable String caller) {
        IrisContext irisContext = getStrategy();
        if (irisContext != null) {
            return irisContext.isFlagSet(caller);
        }
        IrisLog.debug("Iris.DownloadManager", "isAllowedDownloadAfterPauseAll: Strategy is null.");
        return false;
    }

    /**
     * The strategy's hasFeature decides for the given caller; without a strategy the answer is
     * false.
     */
    public static boolean isAllowedUseTopPriority(@Nullable String caller) {
        IrisContext irisContext = getStrategy();
        if (irisContext != null) {
            return irisContext.hasFeature(caller);
        }
        IrisLog.debug("Iris.DownloadManager", "isAllowedUseTopPriority: Strategy is null.");
        return false;
    }

    /**
     * Looks through the other map entries that have a different task id, and answers false as soon
     * as one of them holds a DownloadTask equal to caller's. Example: callers A and B have task
     * ids a and b and both hold task T. Checking A finds B, gives false, and removeCallerInfo then
     * leaves T running. A null caller or any exception also gives false.
     */
    public static synchronized boolean isInnerTaskSingle(@Nullable IrisDownloadCaller caller) {
        if (null == caller) {
            IrisLog.debug("Iris.DownloadManager", " isInnerTaskSingle: caller is null.");
            return false;
        }
        boolean isIrisTaskSingle = true;
        try {
            Set<Map.Entry<String, IrisDownloadCaller>> callerSet = callerMap.entrySet();
            for (Map.Entry<String, IrisDownloadCaller> entry : callerSet) {
                IrisDownloadCaller value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Entries with the same task id as caller, including caller itself, are skipped
                // and cannot make the answer false.
                if (!TextUtils.equals(value.getTaskId(), caller.getTaskId())) {
                    DownloadTask task = value.getDownloadTask();
                    isIrisTaskSingle = task == null || (!task.equals(caller.getDownloadTask()));
                    if (!isIrisTaskSingle) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            IrisLog.debug("Iris.DownloadManager", "check inner Task single error. e:" + e.getMessage());
            CMTReporter.reportErrorToMarmot(3, "check inner Task single error. e:" + e.getMessage());
            isIrisTaskSingle = false;
        }
        return isIrisTaskSingle;
    }

    /**
     * The file is unused only when exactly one DAO row names it and no live caller's record names
     * it. removeCallerInfo calls this before deleting its own row, so that row is in the count: 1
     * means no other row shares the file, and 2 means one more does.
     */
    public static boolean isCacheFileUnused(@NonNull IrisInfo info) {
        boolean isUnused = true;
        int count = DownloadDao.getInstance().countByField("cache_filename", info.getCacheFilename());
        isUnused = count == 1;
        Set<Map.Entry<String, IrisDownloadCaller>> callerSet = callerMap.entrySet();
        for (Map.Entry<String, IrisDownloadCaller> entry : callerSet) {
            IrisDownloadCaller caller = entry.getValue();
            if (caller == null) {
                continue;
            }
            if (TextUtils.equals(caller.getTaskRecord().getCacheFilename(), info.getCacheFilename())) {
                isUnused = false;
                break;
            }
        }

        return isUnused;
    }

    public static boolean isHostSupportCDN(@NonNull String host) {
        IrisContext irisContext = getStrategy();
        if (irisContext != null) {
            return irisContext.isFeatureOn(host);
        }
        IrisLog.debug("Iris.DownloadManager", "isHostSupportCDN: Strategy is null.");
        return false;
    }

    public static boolean isNetworkAvailable() {
        IrisContext irisContext = getStrategy();
        if (irisContext != null) {
            return irisContext.isDebugMode();
        }
        IrisLog.debug("Iris.DownloadManager", "isNetworkAvailable: Strategy is null.");
        return true;
    }

    public static void removeCallerInfo(@NonNull String iid) {
        try {
            // An empty id returns before the map or the DAO is touched.
            if (TextUtils.isEmpty(iid)) {
                IrisLog.debug("Iris.DownloadManager", "remove error: id is empty.");
                return;
            }
            if (callerMap.containsKey(iid)) { //移除任务

                IrisDownloadCaller caller = callerMap.get(iid);
                if (caller != null) {

                    DownloadTask task = caller.getDownloadTask();
                    if (task != null) {
                        // Runs for every caller that has a task. task.cancel() below runs only when no
                        // other caller shares the task.
                        task.getListener().removeCallback(caller.getStatusDispatcher());
                        if (isInnerTaskSingle(caller)) {
                            task.cancel();
                        } else {
                            IrisLog.debug("Iris.DownloadManager", "The task of this caller id:" + iid + " not single.");
                        }
                    }
                }
                // The caller leaves the map before isCacheFileUnused runs, so its own record no
                // longer marks the file as in use. This can also post a cleanup if the map is now
                // empty.
                removeCaller(iid);
            } else {
                IrisLog.debug("Iris.DownloadManager", "The caller id:" + iid + " on cache is null.");
            }
            // The database record is handled even when no caller was in memory, so a task known
            // only to the DAO is still removed.
            IrisInfo info = DownloadDao.getInstance().findById(iid);
            if (info != null) {
                boolean isUnused = isCacheFileUnused(info);
                if (DownloadDao.getInstance().deleteById(iid)) { //从数据库移除
                    if (isUnused) {
                        // Breakpoint data is dropped only when three things hold: the row was
                        // deleted, the file was unused before the deletion, and the file exists
                        // and passes SensitiveApiGuard. Here only OkDownload's breakpoint entry
                        // for the record's inner id is removed.
                        File kFile = info.getFile();
                        if (kFile != null && kFile.exists() && SensitiveApiGuard.isFileUsable(kFile)) {
                            OkDownload.with().breakpointStore().remove(info.getInnerId());
                            IrisLog.debug("Iris.DownloadManager", "id:" + iid + " delete file.");
                        } else {
                            IrisLog.debug("Iris.DownloadManager", "id" + iid + " file not exist or file delete failed.");
                        }

                    }
                }
                IrisLog.debug("Iris.DownloadManager", "Remove IrisCallerInfo. id:" + iid);
            } else {
                IrisLog.debug("Iris.DownloadManager", "Don't find IrisCallerInfo. id:" + iid);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and steps finished before it are not undone.
            IrisLog.debug("Iris.DownloadManager", "RemoveCallerInfo error. e:" + e.getMessage());
        }
    }

    /**
     * When the flag is off, updates are refused. Accepted priorities are exactly 0, 2, 4 and 8.
     * Only callers in callerMap are updated; a task known only to the DAO gives false.
     */
    public boolean updateIrisPriority(@NonNull String iid, int newIrisPriority, boolean enabledUpdateFlag) {
        if(!AbTest.instance().isFlowControl("ab_iris_update_priority_enabled", false)){
            IrisLog.debug("Iris.DownloadManager", "update iris Priority not hit ab. return");
            return false;
        }
        if(TextUtils.isEmpty(iid)){
            IrisLog.debug("Iris.DownloadManager", "updateIrisPriority: id is empty, return.");
            return false;
        }
        if( !(newIrisPriority == 0 || newIrisPriority == 2 || newIrisPriority == 4 || newIrisPriority == 8)){
            IrisLog.debug("Iris.DownloadManager", "updateIrisPriority: newIrisPriority is illegal. newIrisPriority:" + newIrisPriority + ", return");
            return false;
        }
        IrisDownloadCaller caller = callerMap.get(iid);
        boolean result = false;
        if(caller != null){
            // The caller applies the priority using enabledUpdateFlag and reports whether it took
            // effect. setPriority always passes false.
            result = caller.updatePriority(newIrisPriority, enabledUpdateFlag);
            IrisLog.debug("Iris.DownloadManager", "updateIrisPriority: the caller with id:" + iid + " update new IrisPriority:" + newIrisPriority + " result:" + result);
        }
        return result;
    }

    /**
     * Expects a JSON array of host strings. Empty input, a parse exception or a null parse result
     * all keep the current list. It is an instance method, but it replaces the static list that
     * every instance and needCheckETag share.
     */
    public final void updateETagBlackList(String eTagBlackListStr) {
        if (TextUtils.isEmpty(eTagBlackListStr)) {
            Logger.i("Iris.DownloadManager", "updateETagBlackList is empty return");
            return;
        }
        Logger.i("Iris.DownloadManager", "updateETagBlackList:" + eTagBlackListStr);

        try {
            CopyOnWriteArrayList<String> eTagBlackList = IrisUtils.getGson().fromJson(eTagBlackListStr, new TypeToken<CopyOnWriteArrayList<String>>() {
            }.getType());
            if (eTagBlackList != null) {
                etagBlackList = eTagBlackList;
            }
        } catch (Exception e) {
            Logger.i("Iris.DownloadManager", "updateETagBlackList error:" + e);
        }
    }

    /**
     * Checking is the default. Only a referer whose host is on the blacklist gives false. A
     * referer HttpUrl.parse cannot read yields null, so host() throws; that is caught and the
     * answer stays true.
     */
    public static boolean needCheckETag(String referer) {
        boolean needCheck = true;
        try {
            HttpUrl httpUrl = HttpUrl.parse(referer);
            String host = httpUrl.host();
            if (!TextUtils.isEmpty(host)) {
                needCheck = !etagBlackList.contains(host);
                Logger.i("Iris.DownloadManager", "needCheckETag: host:%s needCheck:%s", host, needCheck);
            }
        } catch (Exception e) {
            Logger.i("Iris.DownloadManager", "needCheckETag url:%s, error:%s", referer, e);
        }
        return needCheck;
    }

    /**
     * Starts whatever handle findHandle returns, in memory or rebuilt from the DAO. No handle, or
     * any exception, gives false.
     */
    @Override
    public boolean enqueue(@NonNull String innerId, @Nullable DownloadCallback<DownloadResponse> callback) {
        try {
            DownloadHandle<DownloadResponse> handle = findHandle(innerId);
            if (handle != null) {
                handle.start(callback);
                return true;
            }
            return false;
        } catch (Exception e) {
            IrisLog.debug("Iris.DownloadManager", "resume id:" + innerId + " error. e:" + e.getMessage());
            return false;
        }
    }

    @Override
    @NonNull
    public DownloadHandle<DownloadResponse> createHandle(@NonNull DownloadRequest request) {
        // Builds a new caller for every request; nothing in this method adds it to callerMap.
        return new IrisDownloadCaller(request);
    }

    @Nullable
    public DownloadHandle<DownloadResponse> findHandle(@NonNull String innerId) {
        // Looks in memory first, then builds a new caller from the DAO record. An empty id, a
        // missing record or any Throwable while building gives null.
        DownloadHandle<DownloadResponse> handle = null;
        if (TextUtils.isEmpty(innerId)) {
            IrisLog.debug("Iris.DownloadManager", "id is:" + innerId + " return null.");
            return handle;
        }
        handle = callerMap.get(innerId);
        if (handle == null) {
            try {
                IrisInfo info = DownloadDao.getInstance().findById(innerId);
                if (info != null) {
                    handle = new IrisDownloadCaller(info);
                } else {
                    IrisLog.debug("Iris.DownloadManager", "id:" + innerId + " info is null");
                }
            } catch (Throwable e) {
                IrisLog.debug("Iris.DownloadManager", "getCaller failed. e:" + e.getMessage());
            }
        } else {
            IrisLog.debug("Iris.DownloadManager", "task:[" + innerId + "] found in memory.");
        }

        return handle;
    }

    @Override
    @Nullable
    public CallerInfo getCallerInfo(@NonNull String innerId) {
        CallerInfo info = null;
        try {
            if (TextUtils.isEmpty(innerId)) {
                IrisLog.debug("Iris.DownloadManager", "getIrisCallerInfo error: id is empty.");
                return info;
            }
            // The flag is on by default and moves the map lookup onto the shared thread. With it
            // off, a handle found in memory is answered on the calling thread without posting
            // anything.
            boolean cancelCallerInfo = AbTest.instance().isFlowControl("ab_iris_get_caller_in_handler_5810", true);
            if (!cancelCallerInfo) {
                DownloadHandle<DownloadResponse> handle = callerMap.get(innerId);
                if (handle != null) {
                    info = handle.getCallerInfo();
                    return info;
                }
            }
            // Must not be called on the shared handler thread. Otherwise the posted task queues
            // behind this call, the wait ends after five seconds, and the result is null.
            CountDownLatch latch = new CountDownLatch(1);
            ArrayList<CallerInfo> resultHolder = new ArrayList<CallerInfo>();
            final boolean finalAbTest = cancelCallerInfo;
            IrisSharedHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    CallerInfo info = null;
                    try {
                        if (finalAbTest) {
                            DownloadHandle<DownloadResponse> downloadHandle = callerMap.get(innerId);
                            if (downloadHandle != null) {
                                info = downloadHandle.getCallerInfo();
                                resultHolder.add(info);
                                return;
                            }
                        }
                        IrisInfo irisInfo = DownloadDao.getInstance().findById(innerId);
                        if (irisInfo != null) {
                            // Statuses 1 and 2 read from the database become 4 on the loaded
                            // object before conversion; other statuses pass through as they are.
                            if (irisInfo.getStatus() == 2 || irisInfo.getStatus() == 1) {
                                IrisLog.debug("Iris.DownloadManager", "find id:" + innerId + " status is :" + irisInfo.getStatus() + " adjust to Pause.");
                                irisInfo.setStatus(4);
                            }

                            // With this flag off, info is built from the record without checking
                            // the file. With it on, a missing or empty file removes the whole
                            // record.
                            boolean isRemoveFileNotExistCaller = AbTest.instance().isFlowControl("ab_iris_remove_if_file_not_exists_5810", true);
                            if (isRemoveFileNotExistCaller) {
                                File file = irisInfo.getFile();
                                if (file != null && file.exists() && file.length() > 0) {
                                    info = irisInfo.toDownloadRequest();
                                } else {
                                    IrisLog.debug("Iris.DownloadManager", "File not exists or length is null");
                                    // Removes the DAO record and any in-memory caller for this id.
                                    // info stays null, so null is what gets returned.
                                    removeCallerInfo(irisInfo.getIrisId());
                                }
                            } else {
                                info = irisInfo.toDownloadRequest();
                            }

                        }
                        // Null is added as well. An empty holder therefore means the task threw or
                        // had not finished when the wait ended.
                        resultHolder.add(info);
                    } catch (Exception e) {
                        IrisLog.debug("Iris.DownloadManager", "id:" + innerId + " getIrisCallerInfo error. e:" + e.getMessage());
                    } finally {
                        latch.countDown();
                    }
                }
            });
            // After a timeout, the holder is read as it is at that moment. A task that completes
            // later still runs, but its result is never returned.
            if (!latch.await(5, TimeUnit.SECONDS)) {
                IrisLog.warn("Iris.DownloadManager", "getIrisCallerInfo timeout");
            }
            if (!resultHolder.isEmpty()) {
                return resultHolder.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            IrisLog.debug("Iris.DownloadManager", "id:" + innerId + " getIrisCallerInfo error. e:" + e.getMessage());
        }
        return info;
    }

    @Override
    public void remove(@NonNull String innerId) {
        try {
            // Same threading rule as getCallerInfo: do not call from the shared thread. If the
            // five-second wait runs out, the removal still completes later on that thread.
            CountDownLatch latch = new CountDownLatch(1);
            IrisSharedHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    removeCallerInfo(innerId);
                    latch.countDown();
                }
            });

            if (!latch.await(5, TimeUnit.SECONDS)) {
                IrisLog.warn("Iris.DownloadManager", "remove cost too much time, check this." + innerId);
            }
        } catch (Exception e) {
            IrisLog.debug("Iris.DownloadManager", "remove task:" + innerId + " error:" + e.getMessage());
        }
    }

    @Override
    public boolean setPriority(@NonNull String innerId, int priority) {
        // Always passes false for enabledUpdateFlag. The same flag gate and allowed values as
        // updateIrisPriority apply.
        return updateIrisPriority(innerId, priority, false);
    }
}
