/*
 * Keeps remote configuration values as FullValue entries in three layers: an in-memory valueCache,
 * a persistent KV store, and a backupCache parsed from the bytes given to load. parseMap swaps a
 * parsed response into valueCache, writes it to the store through saveToKv and returns the
 * difference from what the store held before. getValue chooses which layer to read from
 * ConfigManager readiness and from comparing the backup version with the current fingerprint. When
 * a KV read fails or the store is flagged as erroring, values come from LocalConfigFile, which is
 * loaded into valueCache once per dataReady cycle. A failed save resets dataReady, sets saveFailed
 * and stores status "-1", which clear2's background check later uses to rewrite the store.
 */
package com.valdanor.pinduoduo.arch.config.newstartup;

import android.app.PddActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.FullValue;
import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.AbUpdateSync;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.MMKVFileErrorHelper;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import report.ConfigReport;
import app.config3.ConfigSource;
import app.remoteconfig.BroadcastUtils;
import app.remoteconfig.ConfigUtils;
import app.foundation.Foundation;
import apm.functional.Supplier;
import app.config.local.LocalConfigFile;
import app.functional.ObjectUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import remoteconfig.ConfigManager;
import remoteconfig.KVStorage;
import remoteconfig.UpgradeReporter;

public class ConfigKvMap implements ConfigSource {

    private static final String TAG = "PinRC.ConfigKvMap";

    /**
     * Replaced as a whole map under the cacheReady monitor by loadFileData, parseMap and clear2,
     * filled one key at a time by getNewFromKv, and emptied by clearValueCache.
     */
    public ConcurrentHashMap<String, FullValue> valueCache = new ConcurrentHashMap<>();

    /**
     * getKv returns whatever this supplier yields; by default that is kvStore.
     */
    public Supplier<KVStorage> kvSupplier = () -> getDefaultKv();

    /**
     * Assigned only by the task that load schedules, with every entry marked as backup; getValue
     * reads it only while ConfigManager is not ready.
     */
    public ConcurrentHashMap<String, FullValue> backupCache = new ConcurrentHashMap<>();

    /**
     * Snapshot of the stored "updateConfigTime"; getFromKvMap compares it with the current stored
     * value to decide whether valueCache is stale.
     */
    public String lastUpdateConfigTime = ConfigInitializer.getConfigInstance().getString("updateConfigTime", "");

    /**
     * Guards the paired check and update of remoteUpdated and lastUpdateConfigTime in
     * getFromKvMap.
     */
    public final Object updateLock = new Object();
    /**
     * Written by setEnabled; when true, a cold-start check call of saveToKv writes nothing and
     * only reports.
     */
    public AtomicBoolean updateSuccess = new AtomicBoolean(false);
    /**
     * Makes only the first JSON parse in getNewFromKv log a startup cost.
     */
    public AtomicBoolean firstConfigParsed = new AtomicBoolean(false);

    /**
     * 标记LocalConfigFile中的表示全量配置内容是否已经被加载
     */
    public boolean localDataLoaded;

    /**
     * Fetched once at construction; saveToKv and saveToKvWithRetry write to this object directly,
     * while reads go through getKv and kvSupplier.
     */
    public final KVStorage kvStore = (KVStorage) RemoteConfig.getProvider().getStorage("mango-config-kv", true).get();

    /**
     * dataReady = true 代表已尝试将LocalConfigFile的内容加载到valueCache
     */
    public final AtomicBoolean dataReady = new AtomicBoolean(false);

    /**
     * Set by handleSaveFailure and cleared either by a save whose key count matches or by a
     * broadcast reporting success; while true, the next matching save sends the report and the
     * broadcast.
     */
    public boolean saveFailed = false;

    /**
     * Keeps registerCheckListener from registering a second receiver.
     */
    public boolean listenerRegistered = false;

    /**
     * Set by parseMap after it installs the new valueCache, so the next getFromKvMap keeps that
     * cache even though updateConfigTime changed; that call then sets it back to false.
     */
    public boolean remoteUpdated = false;

    /**
     * Set to true under saveLock when saveToKv passes its early returns and starts writing.
     */
    public boolean saving = false;

    /**
     * Starts true and is false only while a map swap or the load task's parse is running; the
     * getters then block on this object's monitor until the swap ends.
     */
    public final AtomicBoolean cacheReady = new AtomicBoolean(true);
    /**
     * Starts true, so getKv skips the latch wait; when false, getKv waits on kvLatch first.
     */
    public final AtomicBoolean kvReady = new AtomicBoolean(true);
    /**
     * getKv waits on it for at most 5 seconds on the main thread and without a limit on other
     * threads.
     */
    public final CountDownLatch kvLatch = new CountDownLatch(1);

    public final Object saveLock = new Object();

    /**
     * Caches ConfigManager readiness; once true it stays true, because checkCvvValid queries again
     * only while it is false.
     */
    public boolean curCvvValid = ConfigManager.getInstance().isReady();

    /**
     * Cross-process lock: normal saves take it with a waiting call and release it at the end,
     * while clear2 only tries it without waiting, so a single process runs the completeness check.
     */
    public FileLockHelper saveFileLock = new FileLockHelper("save_config_to_mmkv");

    // load from local file
    public final void loadFileData(boolean isRetry) {
        // Fast path without locking; the check is repeated inside the dataReady monitor so that
        // one thread per cycle reads the file.
        if (dataReady.get()) {
            return;
        }

        synchronized (dataReady) {
            if (dataReady.get()) {
                return;
            }

            Logger.i(TAG, "loadFileData start load data");
            byte[] localData = LocalConfigFile.getInstance().loadData(true);
            // A missing or empty file still marks the data ready, so later reads do not retry the
            // file until resetDataReady; valueCache is left as it was.
            if (localData == null || localData.length <= 0) {
                setLocalDataLoaded(false);
                dataReady.set(true);
                AbUpdateSync.reportLoadStatus("mango-config-kv",false,"local config no data",isRetry,true);
                return;
            }

            Map<String, FullValue> result = ConfigUtils.parseConfigs(localData);
            // An empty parse result also counts as a finished attempt, with localDataLoaded false.
            if (result.isEmpty()) {
                setLocalDataLoaded(false);
                dataReady.set(true);
                AbUpdateSync.reportLoadStatus("mango-config-kv",false,"parse local config empty",isRetry,false);
                return;
            }

            AbUpdateSync.reportLoadStatus("mango-config-kv",true,"",isRetry,false);
            // The swap happens under the cacheReady monitor, so a getValueCache caller that sees
            // false waits and then gets the new map.
            synchronized (cacheReady) {
                cacheReady.set(false);
                valueCache = new ConcurrentHashMap<>(result);
                cacheReady.set(true);
            }

            Logger.i(TAG, "loadFileData cache size: " + valueCache.size());

            setLocalDataLoaded(true);
            dataReady.set(true);
        }
        Logger.i(TAG, "loadFileData end load data");
    }

    /**
     * Listens for the "<package>.config_check" action that sendSuccessBroadCast sends; a true
     * "check_mmkv_success" extra clears saveFailed in this instance.
     */
    public final void registerCheckListener() {
        if (listenerRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Foundation.getInstance().getApplication().getPackageName() + ".config_check");
        BroadcastUtils.registerBroadcast(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean saveComplete = intent.getBooleanExtra("check_mmkv_success", false);
                Logger.i(TAG, "registerCheckListener isSuccess: " + saveComplete);
                if (saveComplete) {
                    saveFailed = false;
                }
            }
        }, intentFilter);
        listenerRegistered = true;
    }

    /**
     * saveToKv calls this only after a save whose key count matched, when the previous save had
     * failed or during a cold-start check; the tags say which.
     */
    public final void saveFailedReport(boolean isRetry, boolean isColdCheck) {
        Map<String, String> strMap = new HashMap<>();
        strMap.put("is_retry", "" + isRetry);
        strMap.put("is_cold_start_check", "" + isColdCheck);
        Logger.i(TAG, "saveFailedReport strMap: " + strMap);
        UpgradeReporter.reportInternal(ErrorCode.ConfigMMKVError.code, "fail update success", "", strMap);
    }

    /**
     * Sends the same tags and counts through both ReportUtils calls; every saveToKv call that
     * passes its early returns sends this, whether or not it succeeds.
     */
    public final void saveCmtReport(long updateCnt, long mmkvCnt, long writeCnt, boolean isRetry, boolean isColdCheck) {
        Map<String, Long> longMap = new HashMap<>();
        longMap.put("update_config_size", updateCnt);
        longMap.put("mmkv_size", mmkvCnt);
        longMap.put("write_size", writeCnt);
        Map<String, String> strMap = new HashMap<>();
        strMap.put("is_retry", "" + isRetry);
        strMap.put("is_cold_start_check", "" + isColdCheck);
        strMap.put("type", "save_config_report");
        Logger.i(TAG, "saveCmtReport longMap: " + longMap + " tagMap: " + strMap);
        ReportUtils.reportImmediately(11096L, strMap, null, longMap);
        ReportUtils.reportImmediatelyPmm(20013L, strMap, null, longMap);
    }

    public final void saveFailedCmtReport(long updateCnt, long mmkvCnt, long writeCnt, boolean isRetry, boolean isColdCheck) {
        Map<String, Long> longMap = new HashMap<>();
        longMap.put("update_config_size", updateCnt);
        longMap.put("mmkv_size", mmkvCnt);
        longMap.put("write_size", writeCnt);
        Map<String, String> strMap = new HashMap<>();
        strMap.put("is_retry", "" + isRetry);
        strMap.put("is_cold_start_check", "" + isColdCheck);
        String writeValue = "";
        // Pads the write count to four digits, e.g. 7 gives "0007", 42 gives "0042" and 1234 stays
        // "1234"; counts of 10000 or more keep all their digits.
        if (writeCnt < 10) {
            writeValue = "000" + writeCnt;
        } else if (writeCnt < 100) {
            writeValue = "00" + writeCnt;
        } else if (writeCnt < 1000) {
            writeValue = "0" + writeCnt;
        } else {
            writeValue = "" + writeCnt;
        }
        strMap.put("tag_write_size", writeValue);
        strMap.put("type", "save_failed_config_report");
        Logger.i(TAG, "saveFailedCmtReport longMap: " + longMap + " tagMap: " + strMap);
        ReportUtils.reportImmediately(11096L, strMap, null, longMap);
        ReportUtils.reportImmediatelyPmm(20013L, strMap, null, longMap);
    }

    /**
     * Synchronized on this instance, so saves do not overlap; a null or empty map clears the whole
     * store and returns without changing the status or reporting.
     */
    public final synchronized void saveToKv(Map<String, FullValue> configMap, boolean isRetry, boolean isColdCheck) {
        if (configMap == null || configMap.size() <= 0) {
            kvStore.clear();
            return;
        }

        // A cold-start check is skipped once setEnabled(true) has been called; it is only
        // reported, with isMultiProcess false.
        if (updateSuccess.get() && isColdCheck) {
            Logger.i(TAG, "saveToKv cold start has update success");
            coldStartCheckNoUpdateReport(false);
            return;
        }

        synchronized (saveLock) {
            saving = true;
        }
        // Cold-start checks come from clear2, which already holds the lock through
        // createProcessLockNotWait, so only normal saves take it here.
        if (!isColdCheck) {
            saveFileLock.createProcessLock();
        }

        // Status "0" marks a save in progress; if the process stops before the end, the status is
        // not "1" and clear2 runs the check again.
        ConfigInitializer.getConfigInstance().putString("save_config_status","0");

        // clean legacy
        String[] allKeys = kvStore.getAllKeys();
        if (allKeys != null) {
            for (String oldKey : allKeys) {
                if (oldKey != null && !configMap.containsKey(oldKey)) {
                    kvStore.remove(oldKey);
                    Logger.d(TAG, "remove key: " + oldKey);
                }
            }
        }

        Set<String> errorList = new HashSet<>();
        int writeKvNum = 0;

        for (Map.Entry<String, FullValue> entry : configMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            FullValue fullValue = entry.getValue();
            if (key == null || fullValue == null) {
                continue;
            }
            String value = GsonUtil2.toJson(fullValue);
            // The entry is serialized and compared with the stored string; unchanged entries are
            // neither written nor counted in writeKvNum.
            if (ObjectUtils.equalsNullSafe(value, kvStore.getString(key, null))) {
                continue;
            }
            // Non-zero result codes are collected as strings; code -100 stops the loop so later
            // entries are not written, while other failures are still counted in writeKvNum.
            int resultCode = saveKeyValue(key, value);
            if (resultCode != 0) {
                errorList.add(String.valueOf(resultCode));
            }
            if (-100 == resultCode) {
                break;
            }
            writeKvNum++;
        }

        AbUpdateSync.reportWriteErrorCodes("mango-config-kv", errorList);
        AbUpdateSync.reportWriteRecord("mango-config-kv");

        // Success is judged by key count alone: e.g. a map of 500 entries against 500 stored keys
        // takes the success branch, against 480 keys the failure branch.
        String[] savedKeys = kvStore.getAllKeys();
        int mmkvSize = savedKeys == null ? 0 : savedKeys.length;
        int configSize = configMap.size();

        saveCmtReport(configSize, mmkvSize, writeKvNum, isRetry, isColdCheck);

        AbUpdateSync.reportWriteRecord("mango-config-kv");

        Logger.i(TAG, "saveToKv mmkv writeKvNum: " + writeKvNum + " configSize: " + configSize + " mmkv size: " + mmkvSize);
        if (configSize == mmkvSize) {
            Logger.i(TAG, "saveToKv mmkv success");
            ConfigInitializer.getConfigInstance().putString("save_config_status","1");
            MMKVFileErrorHelper.getInstance().removeErrorInfo("mango-config-kv");
            // The report and the broadcast are sent only when recovering from an earlier failure
            // or during a cold-start check; the broadcast lets receivers registered by
            // registerCheckListener clear their saveFailed.
            if (saveFailed || isColdCheck) {
                Logger.i(TAG, "saveToKv mmkv success, isColdStartCheck: " + isColdCheck);
                saveFailedReport(isRetry, isColdCheck);
                sendSuccessBroadCast();
            }
            saveFailed = false;
            // The lock is released only for normal saves, because cold-start checks leave the
            // release to clear2.
            if (!isColdCheck) {
                Logger.i(TAG, "saveToKv mmkv release lock isSuccess: " + saveFileLock.releaseLock());
            }

        } else {
            // A count mismatch records error info for the store, sends the failure counts, then
            // resets state through handleSaveFailure.
            MMKVFileErrorHelper.getInstance().updateErrorInfo("mango-config-kv", 0);
            saveFailedCmtReport(configSize, mmkvSize, writeKvNum, isRetry, isColdCheck);
            handleSaveFailure(isColdCheck);
        }
    }

    /**
     * The broadcast is limited to this package through setPackage, and carries the extra that
     * registerCheckListener reads.
     */
    public final void sendSuccessBroadCast() {
        String action2 = PddActivityThread.currentPackageName() + ".config_check";
        Logger.i(TAG, "sendSuccessBroadCast");
        BroadcastUtils.sendBroadcast(
                new Intent()
                        .setAction(action2)
                        .setPackage(PddActivityThread.currentPackageName())
                        .putExtra("check_mmkv_success", true)
        );
    }

    /**
     * After this, the next loadFileData reads LocalConfigFile again instead of returning early.
     */
    public final void resetDataReady() {
        synchronized (dataReady) {
            dataReady.set(false);
        }
    }

    /**
     * 本次存储失败时对异常状态的处理工作（1、重置dataReady 2、监听配置检查完成任务 3、保存失败标记位）
     */
    public final void handleSaveFailure(boolean isColdCheck) {
        // Resetting dataReady lets the file fallback in getNewFromKv reload local data while the
        // store is incomplete.
        resetDataReady();
        registerCheckListener();
        saveFailed = true;
        if (!isColdCheck) {
            Logger.i(TAG, "setSaveFailed mmkv release lock isSuccess: " + saveFileLock.releaseLock());
        }
        // Status "-1" makes clear2's check, which skips only on "1", run the completeness check
        // and rewrite the store if keys are missing.
        ConfigInitializer.getConfigInstance().putString("save_config_status", "-1");
    }

    public final int saveKeyValue(String key, String value) {
        // Each key gets at most one retry; any non-zero final code records error info for the
        // store with code 4, and the code goes back to saveToKv unchanged so -100 can stop its
        // loop.
        int resultCode = saveToKvWithRetry(key, value, false);
        // ok
        if (resultCode == 0) {
            return 0;
        }

        // mark error
        MMKVFileErrorHelper.getInstance().updateErrorInfo("mango-config-kv", 4);

        return resultCode == -100 ? -100 : resultCode;
    }

    @Override
    public void setEnabled(boolean enabled) {
        updateSuccess.set(enabled);
    }

    @Override
    public String getValue(String key, String defValue) {
        String newCvv, currentCvv;

        try {
            newCvv = ConfigManager.getInstance().getFingerprint();
            // Once ConfigManager is ready, reads go through getFromKvMap, cache first and then KV,
            // with no meetAppVerLimit check on this path.
            if (checkCvvValid()) {
                FullValue latestFullValue = getValue(key);
                if (latestFullValue == null) {
                    ConfigReport.getInstance().reportRead(key, null, defValue, newCvv);
                    return defValue;
                } else {
                    String currentVal = latestFullValue.getCurVal();
                    ConfigReport.getInstance().reportRead(key, latestFullValue, defValue, newCvv);
                    return currentVal;
                }

            } else {
                // 配置未初始化完成，以backup为准
                // 1、backupCvv为空，以kv的为准，没有则返回本地default值
                String backupCvv = ConfigManager.getInstance().getVersion();
                currentCvv = ConfigManager.getInstance().getFingerprint();
                Logger.i(TAG, "config has not been updated from remote, backupCvv is " + backupCvv + ", curCvv is " + currentCvv);
                // Case 1: no backup version, so only the KV value is used, and only if it meets
                // the app version limit.
                if (TextUtils.isEmpty(backupCvv)) {
                    Logger.i(TAG, "backupCvv is empty");
                    FullValue latestFullValue = getNewFromKv(key);
                    if (latestFullValue != null && latestFullValue.meetAppVerLimit()) {
                        String currentVal = latestFullValue.getCurVal();
                        ConfigReport.getInstance().reportRead(key, latestFullValue, defValue, newCvv);
                        return currentVal;
                    } else {
                        ConfigReport.getInstance().reportRead(key, null, defValue, newCvv);
                        return defValue;
                    }
                } else if (TextUtils.isEmpty(currentCvv)) {
                    // 2、backupCvv非空，但是currentCvv为空但是backupCvv非空，则以backup为准，没有则返回本地default值
                    Logger.i(TAG, "curCvv is empty");
                    FullValue backupFullValue = getBackupCache().get(key);
                    if (backupFullValue == null) {
                        ConfigReport.getInstance().reportRead(key, null, defValue, newCvv);
                        return defValue;
                    } else {
                        String currentVal = backupFullValue.getCurVal();
                        ConfigReport.getInstance().reportRead(key, backupFullValue, defValue, newCvv);
                        return currentVal;
                    }
                } else if (backupCvv.compareTo(currentCvv) > 0) {
                    // 3、两者都不为空，若assets更新（backupCvv较大），则以backup为准，没有则再以kv为准，没有则返回本地default值
                    Logger.i(TAG, "backupCvv is larger than curCvv");
                    FullValue backupFullValue = getBackupCache().get(key);
                    if (backupFullValue == null) {
                        backupFullValue = getNewFromKv(key);
                    }
                    // The value from backupCache, or from KV when the backup has no entry, is used
                    // only if it meets the app version limit.
                    if (backupFullValue == null || !backupFullValue.meetAppVerLimit()) {
                        ConfigReport.getInstance().reportRead(key, null, defValue, newCvv);
                        return defValue;
                    } else {
                        String currentVal = backupFullValue.getCurVal();
                        ConfigReport.getInstance().reportRead(key, backupFullValue, defValue, newCvv);
                        return currentVal;
                    }
                } else {
                    // 4、两者都不为空，若远端更新（currentCvv较大），则以kv为准，没有则再以backup为准，没有则返回本地default值
                    Logger.i(TAG, "backupCvv is smaller than curCvv");
                    FullValue latestFullValue = getNewFromKv(key);
                    if (latestFullValue != null && latestFullValue.meetAppVerLimit()) {
                        String currentVal = latestFullValue.getCurVal();
                        ConfigReport.getInstance().reportRead(key, latestFullValue, defValue, newCvv);
                        return currentVal;
                    }
                    // The backup value on this path is returned without a meetAppVerLimit check.
                    FullValue backupFullValue = getBackupCache().get(key);
                    if (backupFullValue == null) {
                        ConfigReport.getInstance().reportRead(key, null, defValue, newCvv);
                        return defValue;
                    } else {
                        String currentVal = backupFullValue.getCurVal();
                        ConfigReport.getInstance().reportRead(key, backupFullValue, defValue, newCvv);
                        return currentVal;
                    }
                }
            }
        } catch (Throwable e) {
            // Any error while reading returns the default and reports the read with a null
            // version.
            Logger.e(TAG, "read config error. " + e.getMessage());
            ConfigReport.getInstance().reportRead(key, null, defValue, null);
            return defValue;
        }
    }

    /**
     * parse the response, save it and return the differences to the previous configs
     *
     * @return key -> value
     */
    @Override
    public Map<String, String> parseMap(byte[] response) {
        // 1、读取老数据
        Map<String, FullValue> oldConfig = getAllConfigs();

        // 2、解析response数据（不从KV中获取）
        Map<String, FullValue> newConfig = ConfigUtils.parseConfigs(response);

        // 3、使用新的newConfig中的数据初始化ValueCache（需要加锁，置换期间cacheReady为false）
        synchronized (cacheReady) {
            // oldConfig was read from the KV store before this swap; saveToKv then rewrites the
            // store, so the returned diff compares previously stored values with the response.
            cacheReady.set(false);
            valueCache = new ConcurrentHashMap<>(newConfig);
            cacheReady.set(true);
        }

        // 4、保存newConfig到KV
        saveToKv(newConfig, false, false);

        // 5、更新remoteUpdated，当前线程正在进行update，后序get时会以valueCache中的为准
        remoteUpdated = true;

        // 6、返回差异
        return ConfigUtils.diffConfigs(oldConfig, newConfig);
    }

    @Override
    public void clear2() {
        Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                // Tries the lock without waiting; if another process holds it, this one reports
                // and stops so only one process checks.
                saveFileLock.createProcessLockNotWait();
                if (!saveFileLock.isLocked()) {
                    Logger.i(TAG, "fileLock is not valid");
                    coldStartCheckNoUpdateReport(true);
                    return;
                }
                // An absent status defaults to "1", so the check then releases the lock and ends.
                String curStatus = ConfigInitializer.getConfigInstance().getString("save_config_status", "1");
                if ("1".equals(curStatus)) {
                    Logger.w(TAG, "checkMMKVConfigCompleteness has success");
                    saveFileLock.releaseLock();
                    return;
                }

                // valueCache is replaced with the local file data before the store is compared, so
                // reads see file values during the repair.
                byte[] local = LocalConfigFile.getInstance().loadData(true);
                Map<String, FullValue> localDataMap = ConfigUtils.parseConfigs(local);

                synchronized (cacheReady) {
                    cacheReady.set(false);
                    valueCache = new ConcurrentHashMap<>(localDataMap);
                    cacheReady.set(true);
                }

                if (localDataMap != null && !localDataMap.isEmpty()) {
                    int localLength = localDataMap.size();
                    String[] keys = kvStore.getAllKeys();
                    Logger.i(TAG, "checkMMKVConfigCompleteness localDataMap length: " + localLength);

                    if (keys != null) {
                        Logger.i(TAG, "checkMMKVConfigCompleteness  kv length: " + keys.length);
                    }
                    // The store is rewritten only when it holds fewer keys than the file, e.g. 300
                    // local entries and 280 stored keys starts a cold-start check save; 300 or
                    // more stored keys means no save.
                    if (keys == null || keys.length < localLength) {
                        saveToKv(localDataMap, false, true);
                    }
                }
                // Released after the count check, whether or not a save ran.
                saveFileLock.releaseLock();
            }
        };
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "RemoteConfig#checkMMKVConfigCompleteness", checkTask);
    }

    @Override
    public void load(final byte[] bytes, ReadyCallback callback) {
        StartupCostUtil.logCost("start_init_config_map_by_bytes", -1L);
        // cacheReady is set false while this thread holds the monitor, and the scheduled task also
        // synchronizes on it, so the parse starts only after this block ends and getBackupCache
        // callers wait until the task sets it true.
        synchronized (cacheReady) {
            Logger.i(TAG, " init start");
            cacheReady.set(false);
            ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "initCache", new Runnable() {
                @Override
                public void run() {
                    synchronized (cacheReady) {
                        long curTime = SystemClock.elapsedRealtime();
                        StartupCostUtil.logCost("start_parse_json", -1L);
                        ConcurrentHashMap<String, FullValue> backup = ConfigUtils.parseConfigsConcurrent(bytes);
                        for (Map.Entry<String, FullValue> entry : backup.entrySet()) {
                            FullValue value = entry.getValue();
                            // Every parsed entry is marked as backup before the map is published.
                            value.setBackup(true);
                        }
                        StartupCostUtil.logCost("finish_parse_json", curTime);
                        // The callback runs before backupCache is assigned and before cacheReady
                        // turns true.
                        callback.onReady();
                        backupCache = backup;
                        cacheReady.set(true);
                    }
                }
            });
        }
    }

    public final void clearValueCache() {
        // Emptying the cache and resetting dataReady lets the next file fallback reload local
        // data.
        getValueCache().clear();
        resetDataReady();
    }

    /**
     * isMultiProcess is true when clear2 could not get the lock and false when saveToKv skipped
     * because an update had already succeeded.
     */
    public final void coldStartCheckNoUpdateReport(boolean isMultiProcess) {
        Map<String, String> strMap = new HashMap<>();
        strMap.put("is_multi_process", "" + isMultiProcess);
        Logger.i(TAG, "coldStartCheckNoUpdateReport strMap: " + strMap);
        UpgradeReporter.reportInternal(ErrorCode.ColdStartNoCheckError.code, "cold start check no save", "", strMap);
    }

    @NonNull
    public final Map<String, FullValue> getAllConfigs() {
        Map<String, FullValue> allKeyValues = new HashMap<>();
        String[] allKeys = getKv().getAllKeys();
        if (allKeys == null) {
            return allKeyValues;
        }

        for (String key : allKeys) {
            FullValue value = getNewFromKv(key);
            // only add valid configs
            if (value != null) {
                allKeyValues.put(key, value);
            } else {
                Logger.e(TAG, "#getAllConfigs. Find invalid config. key: %s; value: null", key);
            }
        }
        return allKeyValues;
    }

    public final ConcurrentHashMap<String, FullValue> getBackupCache() {
        // Fast path while no swap is running; otherwise the caller waits on the monitor held by
        // the swapping thread and then returns the newly installed map.
        if (cacheReady.get()) {
            return backupCache;
        } else {
            synchronized (cacheReady) {
                return backupCache;
            }
        }
    }

    public final ConcurrentHashMap<String, FullValue> getValueCache() {
        // Same wait rule as getBackupCache, so valueCache is never read halfway through a swap.
        if (cacheReady.get()) {
            return valueCache;
        } else {
            synchronized (cacheReady) {
                return valueCache;
            }
        }
    }

    public final boolean checkCvvValid() {
        // Once readiness is seen it is cached, so later reads skip the ConfigManager query.
        if (curCvvValid) {
            return true;
        }
        curCvvValid = ConfigManager.getInstance().isReady();
        return curCvvValid;
    }

    private KVStorage getDefaultKv() {
        return kvStore;
    }

    public final KVStorage getKv() {
        // If waiting fails, the error is logged and reported, and the supplier's store is still
        // returned.
        if (kvReady.get()) {
            return kvSupplier.get();
        }

        try {
            if (ConfigUtils.isMainThread()) {
                // The main thread waits at most 5 seconds, other threads without a limit.
                kvLatch.await(5, TimeUnit.SECONDS);
            } else {
                kvLatch.await();
            }
        } catch (Exception e) {
            Logger.e(TAG, "getKv exception: ", e);
            UpgradeReporter.reportErrorMsg(ErrorCode.GetConfigKVFailed.code, "getKv exception");
        }
        return kvSupplier.get();
    }

    /**
     * 从kv中获取最新的value
     */
    @Nullable
    public final FullValue getNewFromKv(String key) {
        // parseFile selects the LocalConfigFile fallback; isRetry marks that the fallback follows
        // a failed KV read, not a store already flagged as erroring.
        boolean parseFile = false;
        boolean isRetry = false;

        String json = null;

        // 1、读取KV数据
        if (!isMMKVError()) {
            ValueHolder getResult = getKv().decodeStringWithCode(key, null);
            // A failed decode records error info with code 4 and switches to the file fallback;
            // the decoded object is still read but not used on that path.
            if (!getResult.isFlag()) {
                Logger.e(TAG, "getNewFromKv failed key: " + key + " code: " + getResult.getIntValue());
                MMKVFileErrorHelper.getInstance().updateErrorInfo("mango-config-kv", 4);
                parseFile = true;
                isRetry = true;
            } else {
                AbUpdateSync.reportAsync("mango-config-kv",true ,false,false);
            }
            json = (String) getResult.getObjectValue();
        } else {
            parseFile = true;
        }

        // 2、若读取MMKV异常，则直接读取LocalConfigFile
        if (parseFile) {
            // The report reads dataReady inside its monitor so the value matches what loadFileData
            // sees.
            synchronized (dataReady) {
                AbUpdateSync.reportAsync("mango-config-kv", false,dataReady.get(), localDataLoaded);
            }

            // 2.1、尝试加载LocalConfigFile
            loadFileData(isRetry);

            // 2.2、从valueCache中获取缓存的数据（若缓存已无数据则为null）
            FullValue data = getValueCache().get(key);
            Logger.d(TAG, "getNewFromKv  isMMKVError data: " + data + "  key: " + key);
            return data;
        }

        // 3、解析KV中的json数据
        try {
            // Empty or missing JSON returns null without touching valueCache.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            long curTime = SystemClock.elapsedRealtime();
            FullValue value = GsonUtil2.fromJson(json, FullValue.class);
            if (!firstConfigParsed.get()) {
                StartupCostUtil.logCost("parse_first_config_json_" + key, curTime);
                firstConfigParsed.set(true);
            }

            // 将KV中读取出来的FullValue放入cache
            if (value != null) {
                // Parsed values are cached, so the next getFromKvMap for this key reads valueCache
                // instead of parsing again.
                getValueCache().put(key, value);
            }
            return value;
        } catch (Throwable e) {
            // Any parse failure returns null and logs the raw JSON.
            Logger.e(TAG, "getFromKv fail. key: " + key + " : " + json);
            return null;
        }
    }

    @Nullable
    public final FullValue getFromKvMap(String key) {
        // 1、检查是否在更新时修改了lastUpdateConfigTime
        String curTime = ConfigInitializer.getConfigInstance().getString("updateConfigTime", "");
        synchronized (updateLock) {
            // E.g. snapshot "A", stored time now "B" and remoteUpdated false means another writer
            // updated the store, so the cache is cleared; if parseMap ran here, remoteUpdated is
            // true and the cache is kept; in both cases the snapshot becomes "B".
            if (!remoteUpdated && !TextUtils.equals(curTime, lastUpdateConfigTime)) {
                Logger.i(TAG, "getFromKvMap clear key: " + key);
                clearValueCache();
            } else {
                remoteUpdated = false;
            }
            lastUpdateConfigTime = curTime;
        }
        // 2、尝试从valueCache中获取缓存的数据
        FullValue value = getValueCache().get(key);
        // A cache miss falls back to KV, which also caches the parsed value.
        return value != null ? value : getNewFromKv(key);
    }

    // 内部有解析操作，耗时
    @Nullable
    public final FullValue getValue(String key) {
        return getFromKvMap(key);
    }

    public final int saveToKvWithRetry(String key, String jsonValue, boolean isRetry) {
        // Called at most twice per key: the first failure retries once with isRetry true and
        // returns that call's code.
        ValueHolder result = kvStore.encodeStringWithCode(key, jsonValue);
        AbUpdateSync.updateWriteRecord("mango-config-kv", result, isRetry);
        // Code -100 is returned at once, without a retry, and it is checked before the success
        // flag.
        if (result.getIntValue() == -100) {
            return -100;
        }
        if (result.isFlag()) {
            return 0;
        }
        Logger.i(TAG, "saveToKv key:" + key + " is not success, code: " + result.getIntValue() + " isRetry: " + isRetry);
        if (isRetry) {
            return result.getIntValue();
        }
        return saveToKvWithRetry(key, jsonValue, true);
    }

    public final boolean isMMKVError() {
        // True once error info for "mango-config-kv" is recorded; getNewFromKv then skips KV reads
        // and uses LocalConfigFile.
        return MMKVFileErrorHelper.getInstance().containsError("mango-config-kv");
    }

    public final void setLocalDataLoaded(boolean loaded) {
        localDataLoaded = loaded;
    }

}
