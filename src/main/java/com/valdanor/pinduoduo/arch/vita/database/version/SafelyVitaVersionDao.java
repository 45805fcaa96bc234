/*
 * Wraps another VitaVersionDao so that each call runs under a VLock: the read lock for queries and
 * the write lock for inserts, with a 10000 timeout and one fixed token per method. Failures never
 * propagate to the caller. If the lock is not granted, the delegate is skipped with no tracking.
 * If the delegate throws, the exception goes to VitaDatabaseExceptionHandler, is logged, and is
 * tracked under code 37 with a map of extra fields. As a result, the read methods return an empty
 * list on any failure and the write methods simply return. The caller cannot tell a failure from
 * an empty table or a completed write.
 */
package com.valdanor.pinduoduo.arch.vita.database.version;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.VitaDatabaseExceptionHandler;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafelyVitaVersionDao implements VitaVersionDao {
    private static final String TAG = "Vita.SafelyVitaVersionDao";
    private final VitaVersionDao delegate;
    private final VLock vLock;

    public SafelyVitaVersionDao(VitaVersionDao delegate, VLock vLock) {
        this.delegate = delegate;
        this.vLock = vLock;
    }

    @Override
    @NonNull
    public List<VitaVersionInfo> getByCompId(@NonNull String compId) {
        // The result starts as an empty list, so a lock timeout and a delegate exception both
        // return an empty list rather than null.
        List<VitaVersionInfo> ret = new ArrayList<>();
        if (vLock.tryLockRead("getVitaVersionInfoByCompId", 10000)) {
            try {
                ret = delegate.getByCompId(compId);
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);
                Logger.e(TAG, String.format("on catch exception in %s", "getVitaVersionInfoByCompId"), e);
                Map<String, String> extraMap = new HashMap<>();
                // The failing compId is recorded in the tracked extras, and biz repeats the
                // operation name.
                extraMap.put("compId", compId);
                extraMap.put("biz", "getVitaVersionInfoByCompId");
                // e.getMessage() may be null, in which case the HashMap stores a null value under
                // exception.
                extraMap.put("exception", e.getMessage());
                VitaContext.getErrorTracker().track(37, "getVitaVersionInfoByCompId", extraMap);
            } finally {
                vLock.unlockRead("getVitaVersionInfoByCompId");
            }
        }
        return ret;
    }

    @Override
    public void insert(@NonNull VitaVersionInfo vitaVersionInfo) {
        // There is no else branch. When the write lock is not granted, the record is not written
        // and nothing is logged or tracked.
        if (vLock.tryLockWrite("insertVitaVersionInfo", 10000)) {
            try {
                delegate.insert(vitaVersionInfo);
                Logger.i(TAG, "insert success");
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);
                Logger.e(TAG, String.format("on catch exception in %s", "insertVitaVersionInfo"), e);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("exception", e.getMessage());
                // The tracked extras identify the record by its compId and operator.
                extraMap.put("compId", vitaVersionInfo.compId);
                extraMap.put("operator", vitaVersionInfo.operator);
                VitaContext.getErrorTracker().track(37, "insertVitaVersionInfo", extraMap);
            } finally {
                vLock.unlockWrite("insertVitaVersionInfo");
            }
        }
    }

    @Override
    public void insertAll(@NonNull List<VitaVersionInfo> vitaVersionInfos) {
        Logger.i(TAG, "insertAllVitaVersionInfo");
        if (vLock.tryLockWrite("insertAllVitaVersionInfo", 10000)) {
            try {
                delegate.insertAll(vitaVersionInfos);
                Logger.i(TAG, "insertAll success");
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);
                Logger.e(TAG, String.format("on catch exception in %s", "insertAllVitaVersionInfo"), e);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("exception", e.getMessage());
                extraMap.put("biz", "insertAllVitaVersionInfo");
                // Only the size of the list is tracked, not its contents. For example, a batch of
                // three records is recorded as "3".
                extraMap.put("size", String.valueOf(vitaVersionInfos.size()));
                VitaContext.getErrorTracker().track(37, "insertAllVitaVersionInfo", extraMap);
            } finally {
                vLock.unlockWrite("insertAllVitaVersionInfo");
            }
        }
    }

    @Override
    @NonNull
    public List<VitaVersionInfo> loadAll() {
        List<VitaVersionInfo> ret = new ArrayList<>();
        // Uses the same empty-list fallback as getByCompId, for both a lock timeout and a delegate
        // exception.
        if (vLock.tryLockRead("loadAllVitaVersionInfo", 10000)) {
            try {
                ret = delegate.loadAll();
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);
                Logger.e(TAG, String.format("on catch exception in %s", "loadAllVitaVersionInfo"), e);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("exception", e.getMessage());
                extraMap.put("biz", "loadAllVitaVersionInfo");
                VitaContext.getErrorTracker().track(37, "loadAllVitaVersionInfo", extraMap);
            } finally {
                vLock.unlockRead("loadAllVitaVersionInfo");
            }
        }
        return ret;
    }
}
