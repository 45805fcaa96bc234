/*
 * Keeps one set of remote config values in a KV storage and in an AES-encrypted local file, and
 * serves parsed values from an in-memory cache; isAb selects which file key and report type are
 * used. Server data enters through handleMigrateResponse, which writes the KV storage
 * incrementally or by full replacement, rewrites the file, refreshes the cache and stores a new
 * update time. getAbValue clears the cache whenever that stored time differs from the one it last
 * saw, then reads from the cache or the KV storage. When the KV read fails, or the subclass opts
 * for the file, it parses the whole file into the cache and schedules a background rewrite of the
 * KV storage. Subclasses supply the storage, parsing, thresholds and every reporting hook.
 */
package config.store;

import remoteconfig.UpgradeReporter;
import remoteconfig.KVStorage;

import android.app.PddActivityThread;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.spec.SecretKeySpec;

import app.remoteconfig.ReportConfig;
import app.remoteconfig.ConfigUtils;

import apm.functional.Supplier;

import cache.local.EncryptedFileInfo;
import cache.local.LocalCacheCleaner;

import app.storage2.StorageUtils;

import reporter.AbReporter;

import switches.SwitchFlag;

/**
 * Config store backed by a KV storage, with an encrypted local file as fallback.
 */
public abstract class BaseStore<T> {

    private static final String TAG = "PinRC.BaseStore";

    /**
     * Success code from saveToKv and saveKvEntry; any other value marks a failed write.
     */
    private static final int DEFAULT_ERROR_CODE = 0;

    // Result code after which further writes to the KV storage are skipped
    private static final int REPEAT_ERROR_OCCUR = -100;

    /**
     * Starting value of lastUpdateTime and the fallback when no update time is stored, so
     * getAbValue clears nothing until a time has been written under updateTimeKey.
     */
    protected static final String INIT_SERVER_DATA_TIME = "";

    /**
     * Serves both as the "cache filled" flag and as the monitor that guards filling and refreshing
     * valueCache.
     */
    public final AtomicBoolean cacheReady = new AtomicBoolean();
    public Supplier<KVStorage> kvHolder;
    public SwitchFlag switchFlag;

    /**
     * Maps each key to its parsed supplier; getAbValue empties it whenever the stored update time
     * changes.
     */
    public Map<String, Supplier<T>> valueCache = new ConcurrentHashMap<>();

    /**
     * The update time getAbValue last read from config; a different stored value means new data
     * was written.
     */
    public String lastUpdateTime = INIT_SERVER_DATA_TIME;

    /**
     * True only after loadFileCache parsed a non-empty map from the local file.
     */
    public boolean cacheLoaded;
    /**
     * Supplies the process lock that fullUpdateMmkv holds while rewriting the KV storage.
     */
    public FileLockHelper cacheMonitor;
    public String updateTimeKey;
    public String migrateFlagKey;
    /**
     * Set while fullUpdateMmkv runs; asyncUpdateMmkv drops its task if this is already true.
     */
    public boolean updating = false;
    public boolean migrating;
    public boolean isAb;
    public final Object migrateLock = new Object();
    public final Object timeLock = new Object();

    /**
     * kvHolder has no initializer, so this call always runs; the subclass override runs before the
     * subclass's own fields are initialised and must not depend on them.
     */
    public BaseStore() {
        if (null == kvHolder) {
            kvHolder = createKvHolder();
        }
    }

    public final boolean isMapEmpty(Map<String, String> loadMap) {
        return loadMap == null || loadMap.isEmpty();
    }

    public abstract Supplier<KVStorage> createKvHolder();

    public abstract boolean isUseLocalFile();

    /**
     * Called with (true, false, false) after a successful KV read, and with the current ready and
     * loaded flags before falling back to the file.
     */
    public abstract void updateLoadState(boolean dataEmpty, boolean readReady, boolean cacheLoaded);

    public abstract void reportErrorCode(int errorCode);

    /**
     * Receives the result of every encode attempt, including the single retry.
     */
    public abstract void handleEncodeResult(ValueHolder saveResult, boolean isRetry);

    /**
     * Compared in fullUpdateMmkv against the value captured when an async update was scheduled.
     */
    public abstract long getTimeThreshold();

    public abstract void reportLoadResult(boolean success, String reason, boolean isRetry, boolean isLocalEmpty);

    /**
     * The supplier returned here is what gets cached and handed to callers.
     */
    public abstract Supplier<T> parseValue(String key, String value);

    public abstract void logLoadWarning(String msg);

    public abstract void onSaveFileError(String message);

    /**
     * Receives the distinct failure codes, as strings, from one batch of writes; the set may be
     * empty.
     */
    public abstract void reportWrittenKeys(Set<String> errorCauseCodes);

    /**
     * Called when the KV key count equals the response size, or when the key list comes back null.
     */
    public abstract void onMmkvSizeMatched();

    public File getBackupDir() {
        return PddActivityThread.getApplication().getDir("mango", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the file yields no text; otherwise the parsed map, which may still be null
     * or empty. Warnings are only logged when the gray report switch is on.
     */
    public final Map<String, String> loadLocalMap() {
        String dataStr = loadLocalFile();
        boolean isEmptyGray = ReportConfig.isReportLocalDataEmptyInGray();
        if (TextUtils.isEmpty(dataStr)) {
            if (isEmptyGray) {
                logLoadWarning("update load local data empty");
            }
            return null;
        }
        Map<String, String> loadMap = GsonUtil2.fromJsonType(dataStr, new TypeToken<Map<String, String>>() {
        }.getType());
        if (loadMap == null || loadMap.isEmpty()) {
            if (isEmptyGray) {
                logLoadWarning("parse load old data empty");
            }
        }
        return loadMap;
    }


    /**
     * Synchronized on the store, so two responses never interleave their writes. deleteSet and
     * respondMap must be non-null. Returns the storage holder and every key touched: deleted or
     * written keys for an increment, removed or changed keys for a full update.
     */
    synchronized public Pair<Supplier<KVStorage>, Set<String>> handleMigrateResponse(final boolean isAb, final Map<String, String> respondMap, final Set<String> deleteSet,
                                                                                     final boolean isIncrement, final String md5) {
        Set<String> respondKeySet = new HashSet<>();
        Logger.i(TAG, "respondMigrateHandle isAb: " + isAb);
        if (null == kvHolder) {
            kvHolder = createKvHolder();
        }
        try {
            synchronized (migrateLock) {
                migrating = true;
            }
            Logger.i(TAG, "respondMigrateHandle isIncrement: " + isIncrement + " mValueCacheMapSize: " + valueCache.size());
            // Marks in shared config that a migration has been written.
            ConfigInitializer.getConfigInstance().putBoolean(migrateFlagKey, true);
            AbReporter.reportStart(isAb);
            // An increment edits the KV storage key by key and patches a copy of the file
            // contents; the file is rewritten only if it already held data.
            if (isIncrement) {
                Map<String, String> loadMap = loadLocalMap();
                boolean isLocalDataEmpty = isMapEmpty(loadMap);
                for (String key : deleteSet) {
                    kvHolder.get().remove(key);
                    if (!isLocalDataEmpty) {
                        loadMap.remove(key);
                    }
                    respondKeySet.add(key);
                }

                int errorCode = DEFAULT_ERROR_CODE;
                Set<String> errorCauseCodes = new HashSet<>();
                for (Map.Entry<String, String> response : respondMap.entrySet()) {
                    if (response == null || TextUtils.isEmpty(response.getKey())
                            || TextUtils.isEmpty(response.getValue())) {
                        continue;
                    }

                    respondKeySet.add(response.getKey());
                    // Once a write returns REPEAT_ERROR_OCCUR, errorCode keeps that value, so all
                    // later entries skip the KV write. They are still added to respondKeySet and
                    // to the file map, and each adds "-100" to errorCauseCodes.
                    if (errorCode != REPEAT_ERROR_OCCUR) {
                        errorCode = saveKvEntry(response.getKey(), response.getValue());
                    }
                    if (errorCode != DEFAULT_ERROR_CODE) {
                        errorCauseCodes.add(String.valueOf(errorCode));
                    }
                    if (!isLocalDataEmpty) {
                        loadMap.put(response.getKey(), response.getValue());
                    }
                }
                reportWrittenKeys(errorCauseCodes);

                if (!isLocalDataEmpty) {
                    saveFullFile(loadMap, md5);
                }
            } else {
                long write = System.currentTimeMillis();
                // createLock is true, so this call waits for the process lock and skips the
                // threshold check; it therefore never returns null here.
                respondKeySet = fullUpdateMmkv(respondMap, true, getTimeThreshold());
                saveFullFile(respondMap, md5);
                long cost = System.currentTimeMillis() - write;
                Logger.i(TAG, "respondMigrateHandle cost time: " + cost);
            }

            if (switchFlag.isLoaded()) {
                synchronized (cacheReady) {
                    // A full update only overwrites cache entries, but the new update time written
                    // below makes the next getAbValue clear the whole cache anyway.
                    updateValueCache(respondMap, deleteSet, isIncrement);
                }
            }
            Logger.i(TAG, " response map size: " + respondMap.entrySet().size() + "  mValueCacheMap size: " + valueCache.size());
        } catch (Throwable t) {
            Logger.e(TAG, "respondMigrateHandle exception", t);
            Map<String, String> tags = new HashMap<>();
            tags.put("report_error", t.getMessage());
            ReportUtils.reportImmediately(10465L, null, tags, null);
            AbReporter.reportError(isAb, null, t.getMessage(), "save_error");
        }

        // Runs even if the block above threw, so the size check also covers partially written
        // data.
        if (!isIncrement) {
            Map<String, String> ext = new HashMap<>();
            ext.put("ab_response_size", "" + respondMap.size());
            ext.put("is_ab", "" + isAb);
            Map<String, String> tags = new HashMap<>();
            tags.put("type", "save_ab_report");
            ReportUtils.reportImmediately(11096L, tags, ext, null);
            ReportUtils.reportImmediatelyPmm(20013L, tags, ext, null);
            verifyMmkvSize(respondMap, false, isAb, true, getTimeThreshold());
        }

        // Writing the current time here is what makes getAbValue notice new data and drop its
        // cache.
        synchronized (timeLock) {
            long time = System.currentTimeMillis();
            Logger.i(TAG, "updateTime: %s, saveTime: %s", lastUpdateTime, time);
            ConfigInitializer.getConfigInstance().putString(updateTimeKey,
                    String.valueOf(time));
        }
        synchronized (migrateLock) {
            if (!RemoteConfig.isOn(isAb ? 1 : 3)) {
                migrating = false;
            }
        }
        return new Pair<>(kvHolder, respondKeySet);
    }

    /**
     * For an increment, deleted keys leave the cache before the new values are parsed in; empty
     * keys are skipped.
     */
    public final void updateValueCache(Map<String, String> dataMap, Set<String> deleteSet, boolean isWriteKey) {
        if (isWriteKey) {
            for (String key : deleteSet) {
                if (TextUtils.isEmpty(key)) {
                    Logger.w(TAG, "dataMap key is empty");
                    continue;
                }
                valueCache.remove(key);
            }
            fillCache(dataMap, valueCache);
            Logger.i(TAG, "Increment update cache, mValueCacheMap size: %s", valueCache.size());
        } else {
            fillCache(dataMap, valueCache);
            Logger.i(TAG, "full update cache, mValueCacheMap size: %s", valueCache.size());
        }
    }

    /**
     * saveToKv already retries once, so a failure here means two failed attempts. Codes are
     * collapsed to REPEAT_ERROR_OCCUR or -1.
     */
    public final int saveKvEntry(String key, String value) {
        int errorCode = saveToKv(key, value, false);
        if (errorCode != DEFAULT_ERROR_CODE) {
            reportErrorCode(4);
            return errorCode == REPEAT_ERROR_OCCUR ? REPEAT_ERROR_OCCUR : -1;
        }
        return DEFAULT_ERROR_CODE;
    }

    /**
     * Only the key count is compared. For example, 120 keys stored against a 118-entry response is
     * reported as a failed save, and so is a response entry with an empty value, because
     * fullUpdateMmkv never writes it.
     */
    public final void verifyMmkvSize(final Map<String, String> respondMap, boolean isRetry, boolean isAb, boolean isAsync, long timeThreshold) {
        String[] mmkvSet = kvHolder.get().getAllKeys();
        if (mmkvSet != null && mmkvSet.length != respondMap.size()) {
            Logger.i(TAG, "respondMigrateHandle mmkv size: " + mmkvSet.length + " response size: " + respondMap.size() + " isRetry: " + isRetry);
            reportErrorCode(0);

            Map<String, String> ext = new HashMap<>();
            ext.put("ab_mmkv_size", "" + mmkvSet.length);
            ext.put("ab_response_size", "" + respondMap.size());

            Map<String, String> tags = new HashMap<>();
            tags.put("type", "save_failed_ab_report");
            tags.put("is_ab", "" + isAb);
            tags.put("is_retry", "" + isRetry);
            ReportUtils.reportImmediately(11096L, tags, ext, null);
            ReportUtils.reportImmediatelyPmm(20013L, tags, ext, null);
        } else {
            onMmkvSizeMatched();
        }
    }

    /**
     * Old backups and unused cache files are deleted only after the encrypted save succeeds. An
     * IOException leaves them in place and goes to onSaveFileError.
     */
    public final void saveFullFile(Map<String, String> dataMap, String md5) {
        String dataStr = GsonUtil2.toJson(dataMap);
        if (TextUtils.isEmpty(dataStr)) {
            Logger.i(TAG, "fullSaveFile rawData is empty");
            return;
        }
        try {
            String fileKey = isAb ? "187EF4436122D1CC2F40DC2B92F0EBA0" : "B0AB0254BD58EB87EAEE3172BA49FEFB";
            LocalCacheCleaner.saveEncryptedData(fileKey, dataStr.getBytes(), md5);
            StorageUtils.deleteRecursively(getBackupDir(), "BS");
            LocalCacheCleaner.deleteUselessFiles();
            Logger.i(TAG, "use new file, is ab file ? " + isAb);
        } catch (IOException e) {
            onSaveFileError(e.getMessage());
            Logger.e(TAG, "saveFile full update exception: ", e);
        }
    }

    /**
     * With createLock false (the async path), the update is dropped when getTimeThreshold() has
     * risen above the value captured at scheduling; for example, captured 5 and now 6 returns null
     * without touching the storage.
     */
    public final synchronized Set<String> fullUpdateMmkv(final Map<String, String> responseMap, boolean createLock, long timeThreshold) {
        if (createLock) {
            cacheMonitor.createProcessLock();
        } else {
            cacheMonitor.createProcessLockNotWait();
        }
        boolean isOverTimeThreshold = !createLock && getTimeThreshold() > timeThreshold;
        if (isOverTimeThreshold) {
            cacheMonitor.releaseLock();
            return null;
        }
        updating = true;
        String[] mmkvSet = kvHolder.get().getAllKeys();
        int removeNum = 0;
        Set<String> updateKeySet = new HashSet<>();
        if (mmkvSet != null) {
            Logger.i(TAG, "fullUpdateStoreMMKV mmkv key size: " + mmkvSet.length + " responseMap size: " + responseMap.size());
            for (String key : mmkvSet) {
                // Keys missing from the response are removed, so the storage ends up holding only
                // response keys.
                if (key != null && !responseMap.containsKey(key)) {
                    kvHolder.get().remove(key);
                    updateKeySet.add(key);
                    removeNum++;
                }
            }
        }

        Logger.i(TAG, "remove key num: " + removeNum + " isAb: " + isAb + " isNetUpdate: " + createLock);

        int writeKvNum = 0;
        Set<String> exceptionSet = new HashSet<>();

        for (Map.Entry<String, String> responseEntry : responseMap.entrySet()) {
            if (responseEntry == null) {
                continue;
            }
            String key = responseEntry.getKey();
            String value = responseEntry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            String localValue = kvHolder.get().getString(key, null);
            // Unchanged values are skipped, so they count as neither written nor updated.
            if (TextUtils.equals(value, localValue)) {
                continue;
            }

            int saveReport = saveKvEntry(key, value);
            if (saveReport != DEFAULT_ERROR_CODE) {
                exceptionSet.add(String.valueOf(saveReport));
            }
            // The failing key is recorded as an error code, but it is not added to updateKeySet
            // and no further keys are written.
            if (saveReport == REPEAT_ERROR_OCCUR) {
                break;
            }
            updateKeySet.add(key);
            writeKvNum++;
        }

        reportWrittenKeys(exceptionSet);

        Logger.i(TAG, "writeKvNum: " + writeKvNum);
        updating = false;
        cacheMonitor.releaseLock();
        return updateKeySet;
    }

    /**
     * Returns null when there is no holder, when the KV value is empty (which is not cached, so
     * the next call reads the KV storage again), when the file holds no such key, or on any
     * exception.
     */
    public Supplier<T> getAbValue(String key) {
        if (kvHolder == null) {
            return null;
        }
        try {
            boolean isMapLocalEmpty = false;
            synchronized (timeLock) {
                String newTime = com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer
                        .getConfigInstance().getString(updateTimeKey, INIT_SERVER_DATA_TIME);
                // A changed update time means handleMigrateResponse wrote new data, possibly from
                // another process. The cache is cleared and marked not ready so the file can be
                // loaded again.
                if (!TextUtils.equals(lastUpdateTime, newTime)) {
                    Logger.i(TAG, "updateTime: %s, lastUpdateTime: %s", lastUpdateTime, newTime);
                    lastUpdateTime = newTime;
                    valueCache.clear();
                    synchronized (cacheReady) {
                        cacheReady.set(false);
                    }
                }
            }
            Supplier<T> valueSupplier = valueCache.get(key);
            if (valueSupplier != null) {
                return valueSupplier;
            }
            boolean isLoadLocalFile = isUseLocalFile();

            String value = null;
            if (!isLoadLocalFile) {
                ValueHolder encodeValue = kvHolder.get().decodeStringWithCode(key, null);
                if (encodeValue.isFlag()) {
                    updateLoadState(true, false, false);
                    value = (String) encodeValue.getObjectValue();
                } else {
                    // Reading from the KV storage failed, fall back to the local file
                    Logger.e(TAG, "getAbValue put read failed : " + key + " code: " + encodeValue.getIntValue());
                    reportErrorCode(4);
                    isMapLocalEmpty = true;
                    // Passing true on to loadDataToCache tells the load report that this load is a
                    // fallback after a KV read failure.
                    isLoadLocalFile = true;
                }
            }

            if (!isLoadLocalFile) {
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                // The second cache lookup stops a concurrent caller from replacing a supplier that
                // has already been parsed for the same key.
                synchronized (key) {
                    if (valueCache.containsKey(key)) {
                        return valueCache.get(key);
                    }
                    Supplier<T> supplier = parseValue(key, value);
                    valueCache.put(key, supplier);
                    return supplier;
                }
            } else {
                // The whole file is loaded into the cache rather than a single key, then the key
                // is looked up there.
                synchronized (cacheReady) {
                    updateLoadState(false, cacheReady.get(), cacheLoaded);
                }
                loadDataToCache(isMapLocalEmpty);
                return valueCache.get(key);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "getAbValue exception", t);
        }
        return null;
    }

    /**
     * True only when a file name is registered for the current key and that file exists with
     * non-zero length.
     */
    public boolean hasBottomFile() {
        Logger.i(TAG, "check has bottom file");
        String fileKey = isAb ? "187EF4436122D1CC2F40DC2B92F0EBA0" : "B0AB0254BD58EB87EAEE3172BA49FEFB";
        String localName = LocalCacheCleaner.getLocalFileName(fileKey);
        if (localName == null) {
            return false;
        }
        File localFile = new File(localName);
        return localFile.exists() && localFile.length() != 0;
    }

    /**
     * Tries at most twice: a first failure recurses once with isRetry true, and REPEAT_ERROR_OCCUR
     * returns at once without a retry. handleEncodeResult sees every attempt.
     */
    public final int saveToKv(String key, String saveValue, boolean isRetry) {
        ValueHolder encodeResult = kvHolder.get().encodeStringWithCode(key, saveValue);
        handleEncodeResult(encodeResult, isRetry);
        if (encodeResult.getIntValue() == REPEAT_ERROR_OCCUR) {
            return REPEAT_ERROR_OCCUR;
        }
        if (!encodeResult.isFlag()) {
            Logger.i(TAG, "saveToKv key:" + key + " is not success, code: " + encodeResult.getIntValue() + " isRetry: " + isRetry);
            if (isRetry) {
                return -1;
            } else {
                return saveToKv(key, saveValue, true);
            }
        }
        return DEFAULT_ERROR_CODE;
    }

    /**
     * Uses a double-checked cacheReady flag. An empty file still sets it, so later reads do not
     * retry the file until the update time changes. A file that fails to parse also ends with the
     * flag set.
     */
    public final void loadDataToCache(boolean updateMmkvFlag) {
        if (cacheReady.get()) {
            return;
        }
        synchronized (cacheReady) {
            if (cacheReady.get()) {
                return;
            }
            Logger.i(TAG, "loadDataToCache start load data");
            long timeThreshold = getTimeThreshold();
            String dataStr = loadLocalFile();
            if (TextUtils.isEmpty(dataStr)) {
                reportLoadResult(false, "local data empty", updateMmkvFlag, true);
                cacheReady.set(true);
                setCacheLoaded(false);
                Logger.w(TAG, "loadDataToCache dataStr is empty");
                return;
            } else {
                Logger.w(TAG, "loadDataToCache dataStr from file");
            }
            loadFileCache(dataStr, updateMmkvFlag, timeThreshold);
            cacheReady.set(true);
        }
        Logger.i(TAG, "loadDataToCache end load data");
    }

    /**
     * Runs on the pool's BS thread. The full update does not wait for the process lock and uses
     * the threshold captured by the caller, so a newer load can make the task give up.
     */
    public final void asyncUpdateMmkv(final Map<String, String> responseMap, final long timeThreshold) {
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "RemoteConfig#asynUpdateMMKV", new Runnable() {
            @Override
            public void run() {
                if (updating) {
                    Logger.w(TAG, "asynUpdateMMKV stop");
                    return;
                }
                fullUpdateMmkv(responseMap, false, timeThreshold);
                verifyMmkvSize(responseMap, false, isAb, false, timeThreshold);
            }
        });
    }

    /**
     * The KV rewrite is scheduled before the cache is filled. An empty or unparsable map leaves
     * cacheLoaded false and schedules nothing.
     */
    public final void loadFileCache(String dataStr, boolean updateMmkvFlag, long timeThreshold) {
        Map<String, String> dataMap = GsonUtil2.fromJsonType(dataStr, new TypeToken<Map<String, String>>() {
        }.getType());
        if (dataMap == null || dataMap.isEmpty()) {
            Logger.w(TAG, "loadFileCache dataMap is empty");
            setCacheLoaded(false);
            reportLoadResult(false, "parse local data empty", updateMmkvFlag, false);
            return;
        }
        asyncUpdateMmkv(dataMap, timeThreshold);
        for (String key : dataMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                Logger.w(TAG, "loadFileCache key is empty");
                continue;
            }
            Supplier<T> valueSupplier = parseValue(key, dataMap.get(key));
            valueCache.put(key, valueSupplier);
        }
        setCacheLoaded(true);
        reportLoadResult(true, "", updateMmkvFlag, false);
    }

    /**
     * Reads the file's path and AES key from the record stored under fileKey in the "base-support"
     * storage. If that record is missing it returns null, and any exception is reported with type
     * "ab" or "exp".
     */
    public final String loadLocalFile() {
        try {
            KVStorage kvStorage = (KVStorage) RemoteConfig.getProvider().getStorage("base-support", true).get();
            String fileKey = isAb ? "187EF4436122D1CC2F40DC2B92F0EBA0" : "B0AB0254BD58EB87EAEE3172BA49FEFB";
            EncryptedFileInfo encryptedFileInfo = GsonUtil2.fromJson(kvStorage.getString(fileKey, ""), EncryptedFileInfo.class);
            if (encryptedFileInfo != null) {
                String localFileName = encryptedFileInfo.filePath;
                String encryptKey = encryptedFileInfo.secretKey;
                SecretKeySpec secretKey = new SecretKeySpec(encryptKey.getBytes(), "AES");
                if (localFileName == null) {
                    return null;
                }
                File targetFile = new File(localFileName);
                byte[] encryptData = ConfigUtils.readFileBytes(targetFile);
                Logger.i(TAG, "load new data size: " + encryptData.length);
                byte[] rawData = ConfigUtils.aesDecryptWithIv(encryptData, secretKey);
                // A file that cannot be decrypted is deleted along with its record, so later loads
                // return null without trying it again.
                if (rawData == null) {
                    Logger.e(TAG, "decrypt failed, delete file");
                    StorageUtils.deleteFile(targetFile, "BS");
                    kvStorage.remove(fileKey);
                    return null;
                } else {
                    return new String(rawData);
                }
            }
        } catch (Exception e) {
            String type = isAb ? "ab" : "exp";
            UpgradeReporter.reportErrorWithExtra(ErrorCode.LoadDataError.code, e.getMessage(), type);
            Logger.e(TAG, "loadLocalFile exception: ", e);
        }
        return null;
    }

    /**
     * Entries already in cacheMap are overwritten and never removed; empty keys are skipped.
     */
    public final void fillCache(Map<String, String> dataMap, Map<String, Supplier<T>> cacheMap) {
        for (String key : dataMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                Logger.w(TAG, "dataMap key is empty");
                continue;
            }
            Supplier<T> supplier = parseValue(key, dataMap.get(key));
            cacheMap.put(key, supplier);
        }
    }

    public final void setCacheLoaded(boolean cacheLoaded) {
        this.cacheLoaded = cacheLoaded;
    }

}
