/*
 * Wraps another VitaAccessDao so each call runs under the shared VLock, with queries taking the
 * read side and inserts the write side, each attempt passing a wait limit of 10 * 1000. Any
 * Exception from the delegate is passed to VitaDatabaseExceptionHandler, logged, reported to the
 * error tracker under the method name, and not rethrown. When the lock is not obtained or the
 * delegate throws, queries fall back to an empty list or null and inserts do nothing. Callers
 * therefore cannot tell a missing row from a failed or timed-out read.
 */
package com.valdanor.pinduoduo.arch.vita.database.access;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.VitaDatabaseExceptionHandler;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafelyVitaAccessDao implements VitaAccessDao {

    private static final String TAG = "Vita.SafelyVitaAccessDao";

    private final VitaAccessDao delegate;

    /**
     * The exclusion only holds between callers that share this same VLock instance.
     */
    private final VLock vLock;

    public SafelyVitaAccessDao(@NonNull VitaAccessDao delegate, @NonNull VLock vLock) {
        this.delegate = delegate;
        this.vLock = vLock;
    }


    @Override
    @NonNull
    public List<VitaAccessInfo> getByCompId(@NonNull String compId) {
        String methodName = "getVitaAccessInfoByCompId";
        // The unlock sits in the finally inside this branch, so it runs only after the lock was
        // actually taken; a failed attempt goes straight to the empty result.
        if (vLock.tryLockRead(methodName, 10 * 1000)) {
            try {
                return delegate.getByCompId(compId);
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);

                Logger.e(TAG, String.format("on catch exception in %s", methodName), e);
                Map<String, String> params = new HashMap<>();
                // getMessage() may be null; HashMap accepts null values, so the report is still
                // sent.
                params.put("exception", e.getMessage());
                params.put("compId", compId);
                VitaContext.getErrorTracker().track(37, methodName, params);
            } finally {
                vLock.unlockRead(methodName);
            }
        }
        // Reached both when the lock was not obtained and after a caught exception, because the
        // catch block does not return.
        return new ArrayList<>();
    }

    @Override
    @Nullable
    public VitaAccessInfo getByCompIdVersion(@NonNull String compId, @NonNull String version) {
        String methodName = "getVitaAccessInfoByCompIdVersion";
        // Returns null in three cases: no matching row, the lock was not obtained, or the delegate
        // failed.
        if (vLock.tryLockRead(methodName, 10 * 1000)) {
            try {
                return delegate.getByCompIdVersion(compId, version);
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);

                Logger.e(TAG, String.format("on catch exception in %s", methodName), e);
                Map<String, String> params = new HashMap<>();
                params.put("exception", e.getMessage());
                // Only the component id is reported; the version argument is left out.
                params.put("compId", compId);
                VitaContext.getErrorTracker().track(37, methodName, params);
            } finally {
                vLock.unlockRead(methodName);
            }
        }
        return null;
    }

    @Override
    public void insert(@NonNull VitaAccessInfo vitaAccessInfo) {
        String methodName = "insertVitaAccessInfo";
        // Inserts take the write side of the lock, where the queries use the read side.
        if (vLock.tryLockWrite(methodName, 10 * 1000)) {
            try {
                delegate.insert(vitaAccessInfo);
                // Logged only when the delegate returned normally.
                Logger.i(TAG, "insert success");
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);

                Logger.e(TAG, String.format("on catch exception in %s", methodName), e);
                Map<String, String> params = new HashMap<>();
                params.put("exception", e.getMessage());
                params.put("compId", vitaAccessInfo.compId);
                VitaContext.getErrorTracker().track(37, methodName, params);
            } finally {
                vLock.unlockWrite(methodName);
            }
        }
    }

    @Override
    public void insertAll(@NonNull List<VitaAccessInfo> list) {
        String methodName = "insertAllVitaAccessInfo";
        if (vLock.tryLockWrite(methodName, 10 * 1000)) {
            try {
                delegate.insertAll(list);
                Logger.i(TAG, "insertAll success");
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);

                Logger.e(TAG, String.format("on catch exception in %s", methodName), e);
                Map<String, String> params = new HashMap<>();
                params.put("exception", e.getMessage());
                // Only the batch size is reported, not the ids it contained.
                params.put("size", String.valueOf(list.size()));
                VitaContext.getErrorTracker().track(37, methodName, params);
            } finally {
                vLock.unlockWrite(methodName);
            }
        }
    }

    @Override
    @NonNull
    public List<VitaAccessInfo> loadAll() {
        String methodName = "loadAllVitaAccessInfo";
        // Preset to an empty list, so a lock timeout and a caught exception both return it.
        List<VitaAccessInfo> list = new ArrayList<>();
        if (vLock.tryLockRead(methodName, 10 * 1000)) {
            try {
                list = delegate.loadAll();
            } catch (Exception e) {
                VitaDatabaseExceptionHandler.handleException(e);

                Logger.e(TAG, String.format("on catch exception in %s", methodName), e);
                Map<String, String> params = new HashMap<>();
                params.put("exception", e.getMessage());
                VitaContext.getErrorTracker().track(37, methodName, params);
            } finally {
                vLock.unlockRead(methodName);
            }
        }

        return list;
    }
}
