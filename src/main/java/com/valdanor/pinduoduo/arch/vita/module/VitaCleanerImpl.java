/*
 * Frees component storage by uninstalling components chosen by tag rules, install age and access
 * history, then reports what was removed to registered listeners. clean measures the component and
 * vita directories. Above the configured file threshold it gathers candidates until enough space
 * would be freed. Otherwise it runs only after enough main-process starts and enough days since
 * the last clean, and removes long-unused components. The start count and last clean time live in
 * a shared MMKV store and are reset after any pass that has candidates. The built-in record
 * listener stores the freed size per component and drops an entry once that component is installed
 * again.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.cleaner.CleanConfig;
import com.valdanor.pinduoduo.arch.vita.cleaner.CleanListener2;
import com.valdanor.pinduoduo.arch.vita.cleaner.CleanResult;
import com.valdanor.pinduoduo.arch.vita.cleaner.VitaCleaner;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.access.VitaAccessInfo;
import com.valdanor.pinduoduo.arch.vita.fs.component.ListenerDispatch;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.CleanConfigProvider;
import com.valdanor.pinduoduo.arch.vita.utils.FileSizeUtils;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import ts.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VitaCleanerImpl implements VitaCleaner {

    private static final String TAG = "Vita.VitaCleaner";

    /**
     * Counts main-process starts since the last non-empty clean; the constructor raises it and
     * shouldStartClean compares it with getColdStartTimes.
     */
    private static final String STARTUP_COUNT_KEY = "vita_main_process_startup_count";

    /**
     * Epoch millis of the last non-empty clean; shouldStartClean turns the gap to now into whole
     * days.
     */
    private static final String LAST_CLEAN_TIME_KEY = "vita_last_clean_time";

    /**
     * Copy-on-write, so cleanComponents can iterate and notify while other threads add or remove
     * listeners without a ConcurrentModificationException.
     */
    private final List<CleanListener2> cleanListeners = new CopyOnWriteArrayList<>();

    @NonNull
    private final CleanConfig cleanConfig;

    @NonNull
    private final IVitaMMKV vitaMmkv;

    /**
     * Added first in the constructor, so it is notified before caller listeners unless removed; it
     * also backs getCleanRecord.
     */
    @NonNull
    private final CleanRecordListener recordListener;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile VitaCleanerImpl instance;

    private VitaCleanerImpl() {
        cleanConfig = CleanConfigProvider.getCleanConfig();

        vitaMmkv = VitaContext.getModuleProvider().mmkv();

        recordListener = new CleanRecordListener();
        cleanListeners.add(recordListener);

        // The constructor runs once through getInstance, so each main-process start adds one to
        // the count, e.g. a stored 4 becomes 5.
        if (ReportGateUtils.isMainProcess()) {
            vitaMmkv.putInt(STARTUP_COUNT_KEY, vitaMmkv.getInt(STARTUP_COUNT_KEY) + 1);
        }
    }

    @NonNull
    public static VitaCleanerImpl getInstance() {
        if (null == instance) {
            synchronized (VitaCleanerImpl.class) {
                if (null == instance) {
                    instance = new VitaCleanerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Runs one cleaning pass on the calling thread because it does directory and file work. The
     * passed listener stays registered after the call and also hears later passes until it is
     * removed.
     */
    @Override
    @WorkerThread
    public void clean(@Nullable CleanListener2 cleanListener) {
        if (null != cleanListener) {
            addListener(cleanListener);
        }

        // This sum is the baseline that cleanComponents later subtracts the remeasured size from.
        long dirSize = FileSizeUtils.getDirSize(VitaContext.getComponentDir());
        long vitaDirSize = FileSizeUtils.getDirSize(VitaContext.getVitaDir());
        long totalDirSize = dirSize + vitaDirSize;
        Logger.i(TAG, "calculate vita dir size %s, total dir size %s", vitaDirSize, totalDirSize);

        // 判断全量阈值
        if (totalDirSize >= cleanConfig.getFileThreshold() * 1000000L) {
            // 计算需要clean的空间大小
            long needCleanSize = totalDirSize - cleanConfig.getTargetSize() * 1000000L;
            // Example: with threshold 500, target 300 and a total of 520,000,000, needCleanSize is
            // 220,000,000. Candidates are gathered until their sizes reach that amount, and this
            // branch skips the start-count and interval checks.
            cleanComponents(totalDirSize, collectCleanCandidates(needCleanSize));
            return;
        }

        // 判断是否需要本次启动进行清除
        if (!shouldStartClean()) {
            Logger.i(TAG, "do not need begin clean");
            return;
        }

        // Keyed by component id, so an id listed twice is removed once.
        Map<String, LocalComponentInfo> compToClean = new HashMap<>();

        List<LocalComponentInfo> allLocalCompInfo = VitaContext.getVitaFileManager().getAllLocalCompInfo();

        for (LocalComponentInfo compInfo : allLocalCompInfo) {
            // Tag rules must allow cleaning, and the component must be unused for
            // getDaysWithoutUse days or have no access record, unless it was installed in the last
            // seven days.
            if (isCleanable(compInfo) && isLongTimeUnused(compInfo, cleanConfig.getDaysWithoutUse())) {
                compToClean.put(compInfo.getCompId(), compInfo);
            }
        }

        // Called even with an empty map, so listeners still get a finished callback with zero
        // size.
        cleanComponents(totalDirSize, compToClean);
    }

    /**
     * Synchronized so the contains check and the add happen together, keeping one entry per
     * listener when callers race.
     */
    @Override
    public synchronized void addListener(@NonNull CleanListener2 cleanListener) {
        if (!cleanListeners.contains(cleanListener)) {
            cleanListeners.add(cleanListener);
        }
    }

    @Override
    public void removeListener(@NonNull CleanListener2 cleanListener) {
        cleanListeners.remove(cleanListener);
    }

    @NonNull
    @Override
    public Map<String, Long> getCleanRecord() {
        // Read from the persistent record store, so it includes cleans from earlier runs, minus
        // components added back since.
        return recordListener.getCleanRecord();
    }

    /**
     * Rejects null, backed-up and non-zero upgradeType components, then checks the tags in order:
     * the first tag that matches a keep pattern rejects, and the first that matches a clean
     * pattern accepts. With no match the component is kept. Example: for tags [a, b], where a
     * matches a clean pattern and b matches a keep pattern, the result is true because a is
     * checked first.
     */
    private boolean isCleanable(@Nullable LocalComponentInfo localComponentInfo) {
        if (null == localComponentInfo || VitaContext.getVitaBackup().hasBackup(localComponentInfo.getCompId())) {
            return false;
        }

        // 只有normal组件会被自动回收
        if (localComponentInfo.upgradeType != 0) {
            return false;
        }

        List<String> compTags = localComponentInfo.tags;

        for (String compTag : compTags) {
            // 首先判断是否命中keep列表中的tag，只要命中其中一个，直接终止后续判断
            for (String keepTag : cleanConfig.getKeepTags()) {
                if (StringUtils2.matches(compTag, keepTag)) {
                    return false;
                }
            }

            // 如果没有命中keep列表， 判断组件是否命中clean列表中的某个tag， 一旦命中终止后续对当前组件的判定。
            for (String cleanTag : cleanConfig.getCleanTags()) {
                if (StringUtils2.matches(compTag, cleanTag)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes each component through compRemover and records version and size only for those the
     * remover reports as removed. It then resets the start count, stamps the clean time,
     * remeasures the directories and notifies every listener.
     */
    private void cleanComponents(long totalDirSize, @NonNull Map<String, LocalComponentInfo> compToClean) {
        Map<String, String> compIdVersionMap = new HashMap<>();
        Map<String, Long> compIdSizeMap = new HashMap<>();

        // 没有命中的清除后直接通知监听器结束清除过程
        if (compToClean.size() == 0) {
            Logger.i(TAG, "have no comp to do clean");

            CleanResult cleanResult = new CleanResult(0, compIdVersionMap, compIdSizeMap);

            for (CleanListener2 cleanListener : cleanListeners) {
                cleanListener.onCleanFinished(cleanResult);
            }

            return;
        }

        for (String compId : compToClean.keySet()) {
            // Measured before remove, so the recorded size reflects the component as it was
            // installed.
            long cachedFileSize = VitaContext.getVitaFileManager().getComponentSize(compId, VitaContext.getVitaFileManager().getInstalledVersion(compId));
            if (VitaContext.getModuleProvider().compRemover().remove(compId)) {
                LocalComponentInfo compInfo = compToClean.get(compId);
                if (null != compInfo) {
                    compIdVersionMap.put(compId, compInfo.getCompVersion());
                    compIdSizeMap.put(compId, cachedFileSize);
                }
            }
        }

        // Reset even when every remove returned false, so the next interval-based pass again needs
        // enough starts and days.
        vitaMmkv.putInt(STARTUP_COUNT_KEY, 0);
        vitaMmkv.putLong(LAST_CLEAN_TIME_KEY, System.currentTimeMillis());

        long dirSize = FileSizeUtils.getDirSize(VitaContext.getComponentDir());
        long vitaDirSize = FileSizeUtils.getDirSize(VitaContext.getVitaDir());
        long totalCurrentDirSize = dirSize + vitaDirSize;

        Logger.i(TAG, "finish clean, current component dir size %s", totalCurrentDirSize);

        // The freed size is the before-and-after difference, e.g. 520,000,000 before and
        // 300,000,000 after reports 220,000,000.
        CleanResult cleanResult = new CleanResult(totalDirSize - totalCurrentDirSize, compIdVersionMap, compIdSizeMap);

        for (CleanListener2 cleanListener : cleanListeners) {
            cleanListener.onCleanFinished(cleanResult);
        }
    }

    /**
     * Needs at least getColdStartTimes starts and a gap in whole days outside [0, getActiveDays).
     * Example: with 3 active days, a clean 50 hours ago gives an interval of 2, so there is no
     * clean. A clock set before the last clean gives a negative interval, which also allows
     * cleaning.
     */
    private boolean shouldStartClean() {
        int startupCount = vitaMmkv.getInt(STARTUP_COUNT_KEY);

        if (startupCount < cleanConfig.getColdStartTimes()) {
            Logger.i(TAG, "little boot_times :%s , do not begin clean", startupCount);
            return false;
        }

        long lastCleanTime = vitaMmkv.getLong(LAST_CLEAN_TIME_KEY);
        long cleanInterval =
                (System.currentTimeMillis() - lastCleanTime) / 86400000L;

        Logger.i(TAG, "%s days from last clean", cleanInterval);

        return !(cleanInterval >= 0 && cleanInterval < cleanConfig.getActiveDays());
    }

    /**
     * A recent install never counts as unused, and a missing access record counts as unused.
     * Otherwise the last accessHistory entry is parsed as epoch millis. Example: with 30 days, a
     * last access 31 days ago gives true, and so does a future timestamp; an unparsable value
     * gives false.
     */
    private boolean isLongTimeUnused(@NonNull LocalComponentInfo componentInfo, long unusedDays) {
        if (isInstalledRecently(componentInfo)) {
            return false;
        }

        VitaAccessInfo compAccessInfo = VitaContext.getModuleProvider().getAccessInfoManager().getAccessInfo(componentInfo.getCompId(), componentInfo.getCompVersion());
        if (null == compAccessInfo) {
            Logger.i(TAG, "%s is never used", componentInfo.getCompId());
            return true;
        }

        List<String> accessHistory = compAccessInfo.accessHistory;
        String lastAccessTime = accessHistory.get(accessHistory.size() - 1);

        try {
            long lastAccessTimeMills = Long.parseLong(lastAccessTime);
            long lastAccessDays = (System.currentTimeMillis() - lastAccessTimeMills) / 86400000L;
            return lastAccessDays >= unusedDays || lastAccessDays < 0;
        } catch (Exception e) {
            Logger.e(TAG, "exception in check isLongTimeNoUse", e);
            return false;
        }
    }

    /**
     * 判断组件是否在7天内安装
     */
    private boolean isInstalledRecently(@NonNull LocalComponentInfo componentInfo) {
        // The bound is inclusive, so exactly seven days after install still counts as recent.
        if (System.currentTimeMillis() - componentInfo.getInstallTime() <= 604800000L) {
            Logger.d(TAG, "%s is installed recently", componentInfo.getCompId());
            return true;
        }
        return false;
    }

    /**
     * Works in two stages. First it takes every cleanable component older than seven days that has
     * no access record for its version, even if their total overshoots the goal. Only if that
     * total falls short does it walk all access records, adding components unused for
     * getExemptDays until the running total reaches needCleanSize.
     */
    private Map<String, LocalComponentInfo> collectCleanCandidates(long needCleanSize) {
        Map<String, LocalComponentInfo> finalCandidates = new HashMap<>();
        // A total at or below the target size gives zero or less here, and the caller then only
        // notifies listeners.
        if (needCleanSize <= 0) {
            return finalCandidates;
        }

        List<LocalComponentInfo> allLocalCompInfo = VitaContext.getVitaFileManager().getAllLocalCompInfo();
        long cleanSize = 0L;
        for (LocalComponentInfo compInfo : allLocalCompInfo) {
            // 最近刚安装的组件不清空
            if (isInstalledRecently(compInfo)) {
                continue;
            }

            // 只清理普通组件
            if (!isCleanable(compInfo)) {
                continue;
            }

            // 有访问记录的组件跳过
            if (VitaContext.getModuleProvider().getAccessInfoManager().getAccessInfo(compInfo.getCompId(), compInfo.version) != null) {
                continue;
            }

            // Skips repeated ids so each size is counted once.
            if (finalCandidates.containsKey(compInfo.getCompId())) {
                continue;
            }

            long size = VitaContext.getVitaFileManager().getComponentSize(compInfo.getCompId(), VitaContext.getVitaFileManager().getInstalledVersion(compInfo.getCompId()));
            finalCandidates.put(compInfo.getCompId(), compInfo);
            cleanSize += size;
            Logger.i(TAG, "comp id : %s is never used, try clean", compInfo.getCompId());
        }

        // Reaching the goal with never-accessed components skips the access-record stage entirely.
        if (cleanSize >= needCleanSize) {
            return finalCandidates;
        }

        // 清理长时间未使用组件,直到达到期望大小，清除结束排除不可清除组件
        List<VitaAccessInfo> allAccessInfos = VitaContext.getModuleProvider().getAccessInfoManager().getAll();

        for (VitaAccessInfo compAccessInfo : allAccessInfos) {
            // Access records are mapped back to the local component by id; records whose component
            // is no longer local are skipped.
            LocalComponentInfo compInfo = VitaContext.getModuleProvider().localComponents().getComponent(compAccessInfo.compId);
            if (null == compInfo || !isCleanable(compInfo) || !isLongTimeUnused(compInfo, cleanConfig.getExemptDays())
                    || finalCandidates.containsKey(compAccessInfo.compId)) {
                continue;
            }

            Logger.i(TAG, "comp id : %s is long time no used, try clean", compAccessInfo.compId);

            long compSize = VitaContext.getVitaFileManager().getComponentSize(compAccessInfo.compId, VitaContext.getVitaFileManager().getInstalledVersion(compAccessInfo.compId));
            finalCandidates.put(compAccessInfo.compId, compInfo);

            cleanSize += compSize;

            // Stops once the running total covers the need, so the last component added can
            // overshoot it.
            if (cleanSize >= needCleanSize) {
                break;
            }
        }

        return finalCandidates;
    }


    /**
     * Keeps a persistent map from component id to freed size and reports each finished pass. It
     * forgets an id after that component is successfully added or replaced; other component events
     * go to ListenerDispatch.
     */
    public static class CleanRecordListener implements CleanListener2, LocalComponentRegistry.ComponentListener {

        private static final String RECORD_MMKV_NAME = "vita_comp_clean_record";

        /**
         * A separate named store whose keys are component ids, so getCleanRecord can list all of
         * them.
         */
        @NonNull
        private final IVitaMMKV recordMmkv = VitaContext.getVitaProvider().provideMmkv(RECORD_MMKV_NAME, true, null);

        @Override
        public void onCleanFinished(@NonNull CleanResult cleanResult) {
            Map<String, Long> compIdSizeDetails = cleanResult.getCompIdSizeDetails();
            Map<String, String> compIdVersionDetails = cleanResult.getCompIdVersionDetails();
            Map<String, String> extraParams = new HashMap<>();

            for (Map.Entry<String, Long> entry : compIdSizeDetails.entrySet()) {
                // A later clean of the same id overwrites the earlier size.
                recordMmkv.putLong(entry.getKey(), entry.getValue());

                extraParams.put("version_" + entry.getKey(), compIdVersionDetails.get(entry.getKey()));
            }

            Map<String, String> tagMap = new HashMap<>();
            Map<String, Long> longMap = new HashMap<>();
            tagMap.put("track_key", "auto_clean");
            // The count is sent both as a tag string and as a number alongside the freed size.
            tagMap.put("count", String.valueOf(compIdSizeDetails.size()));
            longMap.put("size", cleanResult.getTotalSize());
            longMap.put("count", (long) compIdSizeDetails.size());
            Logger.i(TAG, "on Clean Finish, tagMap %s, longMap %s", tagMap, longMap);
            VitaContext.getVitaReporter().onReport(91212L, tagMap, extraParams, null, longMap);
        }

        @NonNull
        public Map<String, Long> getCleanRecord() {
            Map<String, Long> record = new HashMap<>();
            // Builds a new map on each call, so callers can change it without touching the store.
            for (String key : recordMmkv.getAllKeys()) {
                record.put(key, recordMmkv.getLong(key));
            }

            return record;
        }

        @Override
        public void onComponentAdded(@NonNull LocalComponentInfo localCompInfo, boolean success) {
            if (success) {
                // Adding the component back clears its record, so the record lists only components
                // not added again since their clean.
                recordMmkv.remove(localCompInfo.getCompId());
            }
        }

        @Override
        public void onComponentReplaced(@NonNull LocalComponentInfo oldComponentInfo, @NonNull LocalComponentInfo newComponentInfo, boolean success) {
            if (success) {
                // Uses the new component's id, so a replaced component leaves the record.
                recordMmkv.remove(newComponentInfo.getCompId());
            }
        }

        @Override
        public void onComponentUpdated(LocalComponentInfo comp, LocalComponentInfo version, boolean success) {
            // Events that do not affect the record are handed to ListenerDispatch with this
            // listener.
            ListenerDispatch.notifyUpdated(this, comp, version, success);
        }

        @Override
        public void onComponentRemoved(LocalComponentInfo comp, boolean success) {
            ListenerDispatch.notifyRemoved(this, comp, success);
        }

        @Override
        public void onComponentMoved(LocalComponentInfo oldLoc, LocalComponentInfo newLoc, boolean success) {
            ListenerDispatch.notifyMoved(this, oldLoc, newLoc, success);
        }

        @Override
        public void onComponentDisabled(LocalComponentInfo comp, boolean success) {
            ListenerDispatch.notifyDisabled(this, comp, success);
        }
    }
}
