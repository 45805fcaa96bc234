/*
 * Wraps another VitaVersionDao so that each call runs under the shared VitaFileLock, with reads
 * under the read lock and writes under the write lock, each waiting up to the 10000L timeout.
 * Unlike SafeUriDao, no exception leaves these methods. A failure is reported, logged and tracked
 * under code 37 with a map of context, after which reads return an empty list and writes are
 * dropped. On a lock timeout nothing is tracked, reads return an empty list and writes do nothing.
 */
package com.valdanor.pinduoduo.arch.vita.database.version;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.DatabaseErrorReporter;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VitaFileLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeVitaVersionDao implements VitaVersionDao {
    private final static String logTag = "Vita.SafelyVitaVersionDao";

    private final VitaVersionDao dao;

    private final VitaFileLock guard;

    public SafeVitaVersionDao(VitaVersionDao dao, VitaFileLock guard) {
        this.dao = dao;
        this.guard = guard;
    }

    @Override
    @NonNull
    public List<VitaVersionInfo> getByCompId(@NonNull String compId) {
        String bizTag = "getVitaVersionInfoByCompId";
        // Because the list starts empty, a lock timeout and a thrown query both return an empty
        // list rather than null, and callers cannot tell either apart from a component that has no
        // rows.
        List<VitaVersionInfo> result = new ArrayList<>();
        if (guard.tryLockReadTimeout(bizTag, 10000L)) {
            try {
                result = dao.getByCompId(compId);
            } catch (Exception e) {
                DatabaseErrorReporter.handleException(e);
                Logger.e(logTag, String.format("on catch exception in %s", bizTag), e);
                Map<String, String> errorMap = new HashMap<>();
                errorMap.put("compId", compId);
                errorMap.put("biz", bizTag);
                // getMessage may return null, and the HashMap then stores a null value under
                // "exception".
                errorMap.put("exception", e.getMessage());
                VitaContext.getErrorTracker().track(37, bizTag, errorMap);
            } finally {
                guard.unlockRead(bizTag);
            }
        }
        return result;
    }

    @Override
    public void insert(@NonNull VitaVersionInfo vitaVersionInfo) {
        String bizTag = "insertVitaVersionInfo";
        // If the write lock is not obtained, the insert is skipped with no log or tracking entry.
        if (guard.tryLockWriteTimeout(bizTag, 10000L)) {
            try {
                dao.insert(vitaVersionInfo);
                // This is logged only after the wrapped insert returns without throwing.
                Logger.i(logTag, "insert success");
            } catch (Exception e) {
                DatabaseErrorReporter.handleException(e);
                Logger.e(logTag, String.format("on catch exception in %s", bizTag), e);
                Map<String, String> errorMap = new HashMap<>();
                errorMap.put("exception", e.getMessage());
                errorMap.put("compId", vitaVersionInfo.compId);
                errorMap.put("operator", vitaVersionInfo.operator);
                VitaContext.getErrorTracker().track(37, bizTag, errorMap);
            } finally {
                guard.unlockWrite(bizTag);
            }
        }
    }

    @Override
    public void insertAll(@NonNull List<VitaVersionInfo> vitaVersionInfos) {
        Logger.i(logTag, "insertAllVitaVersionInfo");
        String bizTag = "insertAllVitaVersionInfo";
        if (guard.tryLockWriteTimeout(bizTag, 10000L)) {
            try {
                dao.insertAll(vitaVersionInfos);
                Logger.i(logTag, "insertAll success");
            } catch (Exception e) {
                DatabaseErrorReporter.handleException(e);
                Logger.e(logTag, String.format("on catch exception in %s", bizTag), e);
                Map<String, String> errorMap = new HashMap<>();
                errorMap.put("exception", e.getMessage());
                errorMap.put("biz", bizTag);
                // Only the batch size is recorded, not its entities, so the report shows how many
                // rows the failed batch held but not which ones.
                errorMap.put("size", String.valueOf(vitaVersionInfos.size()));
                VitaContext.getErrorTracker().track(37, bizTag, errorMap);
            } finally {
                guard.unlockWrite(bizTag);
            }
        }
    }

    @NonNull
    @Override
    public List<VitaVersionInfo> loadAll() {
        String bizTag = "loadAllVitaVersionInfo";
        // Same empty-list fallback as getByCompId, covering both a timeout and a failed read.
        List<VitaVersionInfo> result = new ArrayList<>();
        if (guard.tryLockReadTimeout(bizTag, 10000L)) {
            try {
                result = dao.loadAll();
            } catch (Exception e) {
                DatabaseErrorReporter.handleException(e);
                Logger.e(logTag, String.format("on catch exception in %s", bizTag), e);
                Map<String, String> errorMap = new HashMap<>();
                errorMap.put("exception", e.getMessage());
                errorMap.put("biz", bizTag);
                VitaContext.getErrorTracker().track(37, bizTag, errorMap);
            } finally {
                // The read lock is released in every case where it was acquired, including after a
                // caught failure.
                guard.unlockRead(bizTag);
            }
        }
        return result;
    }
}
