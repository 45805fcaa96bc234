/*
 * Wraps another VitaAccessDao so that each call first takes a lock from the given VitaFileLock, a
 * write lock for inserts and a read lock for queries, each with a timeout of 10000. When the lock
 * is not acquired the call does nothing: inserts return at once, list queries return an empty list
 * and the single-row query returns null. Any Exception from the wrapped DAO is reported to
 * DatabaseErrorReporter, logged, and tracked through the VitaContext error tracker with code 37,
 * the method name and a few details. The lock is then released in finally.
 */
package com.valdanor.pinduoduo.arch.vita.database.access;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.DatabaseErrorReporter;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VitaFileLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a {@link VitaAccessDao}, guarding each call with a read or write lock and
 * reporting database errors instead of throwing them.
 */
public class SafeVitaAccessDao implements VitaAccessDao {

    private static final String TAG = "Vita.SafelyVitaAccessDao";

    private final VitaAccessDao delegate;

    private final VitaFileLock guard;

    public SafeVitaAccessDao(
            @NonNull VitaAccessDao delegate,
            @NonNull VitaFileLock guard) {
        this.delegate = delegate;
        this.guard = guard;
    }

    @Override
    public void insert(@NonNull VitaAccessInfo vitaAccessInfo) {
        // The owner string names the lock holder, labels the log line and serves as the event name
        // sent with the tracked error.
        String owner = "insertVitaAccessInfo";
        // The lock is taken before the try, so finally only unlocks a lock that was actually
        // acquired; on timeout the entity is silently not written.
        if (!guard.tryLockWriteTimeout(owner, 10000)) {
            return;
        }
        try {
            delegate.insert(vitaAccessInfo);
            Logger.i(TAG, "insert success");
        } catch (Exception ex) {
            DatabaseErrorReporter.report(ex);
            Logger.e(TAG, String.format("on catch exception in %s", owner), ex);
            Map<String, String> extra = new HashMap<>();
            // getMessage may be null, and HashMap accepts a null value here.
            extra.put("exception", ex.getMessage());
            // Only the failed entity's compId is tracked, not its version.
            extra.put("compId", vitaAccessInfo.compId);
            VitaContext.getErrorTracker().track(37, owner, extra);
        } finally {
            guard.unlockWrite(owner);
        }
    }

    @Override
    public void insertAll(@NonNull List<VitaAccessInfo> vitaAccessInfoList) {
        String owner = "insertAllVitaAccessInfo";
        if (!guard.tryLockWriteTimeout(owner, 10000)) {
            return;
        }
        try {
            delegate.insertAll(vitaAccessInfoList);
            Logger.i(TAG, "insertAll success");
        } catch (Exception ex) {
            DatabaseErrorReporter.report(ex);
            Logger.e(TAG, String.format("on catch exception in %s", owner), ex);
            Map<String, String> extra = new HashMap<>();
            extra.put("exception", ex.getMessage());
            // Only the list's size is tracked, not its contents; for example, three entries give
            // "3".
            extra.put("size", String.valueOf(vitaAccessInfoList.size()));
            VitaContext.getErrorTracker().track(37, owner, extra);
        } finally {
            guard.unlockWrite(owner);
        }
    }

    @NonNull
    @Override
    public List<VitaAccessInfo> loadAll() {
        String owner = "loadAllVitaAccessInfo";
        // Starts as an empty list so that both a lock timeout and a delegate failure return a
        // non-null, empty list.
        List<VitaAccessInfo> result = new ArrayList<>();
        if (!guard.tryLockReadTimeout(owner, 10000)) {
            return result;
        }
        try {
            // Replaced only when the delegate returns normally; if it throws, the empty list
            // created above is returned.
            result = delegate.loadAll();
        } catch (Exception ex) {
            DatabaseErrorReporter.report(ex);
            Logger.e(TAG, String.format("on catch exception in %s", owner), ex);
            Map<String, String> extra = new HashMap<>();
            extra.put("exception", ex.getMessage());
            VitaContext.getErrorTracker().track(37, owner, extra);
        } finally {
            guard.unlockRead(owner);
        }
        return result;
    }

    @NonNull
    @Override
    public List<VitaAccessInfo> getByCompId(@NonNull String compId) {
        String owner = "getVitaAccessInfoByCompId";
        List<VitaAccessInfo> result = new ArrayList<>();
        if (!guard.tryLockReadTimeout(owner, 10000)) {
            return result;
        }
        try {
            result = delegate.getByCompId(compId);
        } catch (Exception ex) {
            DatabaseErrorReporter.report(ex);
            Logger.e(TAG, String.format("on catch exception in %s", owner), ex);
            Map<String, String> extra = new HashMap<>();
            extra.put("exception", ex.getMessage());
            extra.put("compId", compId);
            VitaContext.getErrorTracker().track(37, owner, extra);
        } finally {
            guard.unlockRead(owner);
        }
        return result;
    }

    @Nullable
    @Override
    public VitaAccessInfo getByCompIdVersion(@NonNull String compId, @NonNull String version) {
        String owner = "getVitaAccessInfoByCompIdVersion";
        // Stays null on failure, so a lock timeout or an error looks the same to the caller as a
        // missing row.
        VitaAccessInfo result = null;
        if (!guard.tryLockReadTimeout(owner, 10000)) {
            return null;
        }
        try {
            result = delegate.getByCompIdVersion(compId, version);
        } catch (Exception ex) {
            DatabaseErrorReporter.report(ex);
            Logger.e(TAG, String.format("on catch exception in %s", owner), ex);
            Map<String, String> extra = new HashMap<>();
            extra.put("exception", ex.getMessage());
            extra.put("compId", compId);
            VitaContext.getErrorTracker().track(37, owner, extra);
        } finally {
            guard.unlockRead(owner);
        }
        return result;
    }
}
