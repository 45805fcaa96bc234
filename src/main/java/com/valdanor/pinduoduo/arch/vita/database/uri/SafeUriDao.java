/*
 * Wraps another UriDao so that every call runs under the shared VitaFileLock: writes take the
 * write lock and loadAll takes the read lock, each with a 10000L timeout and a tag naming the
 * operation. Whether the lock times out or the wrapped call throws, the caller gets a
 * UriTableAccessException after the failure is reported. The lock is released in finally with the
 * same tag that acquired it.
 */
package com.valdanor.pinduoduo.arch.vita.database.uri;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.DatabaseErrorReporter;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VitaFileLock;

import java.util.List;

public class SafeUriDao implements UriDao {
    @NonNull
    private final UriDao dao;

    @NonNull
    private final VitaFileLock guard;

    public SafeUriDao(@NonNull UriDao dao, @NonNull VitaFileLock guard) {
        this.dao = dao;
        this.guard = guard;
    }

    @Override
    public void insertAll(@NonNull List<UriInfo> data) throws UriTableAccessException {
        // Unlocking happens only inside this branch, so a timed-out attempt never releases a lock
        // it does not hold.
        if (guard.tryLockWriteTimeout("Uri#insert", 10000L)) {
            try {
                dao.insertAll(data);
            } catch (Exception e) {
                // The exception is reported twice and then replaced by a UriTableAccessException
                // that carries no cause, so callers learn only that the table access failed.
                DatabaseErrorReporter.handleException(e);
                VitaContext.getErrorReporter().onCaughtThrowable(e);
                throw new UriTableAccessException();
            } finally {
                guard.unlockWrite("Uri#insert");
            }
        } else {
            // Lock not acquired in time
            VitaContext.getModuleProvider().errorTracker().track(41, "Uri#insert");
            // A timeout is tracked under code 41 with the operation tag and reaches the caller as
            // the same exception type as a database failure.
            throw new UriTableAccessException();
        }
    }

    @NonNull
    @Override
    public List<UriInfo> loadAll() throws UriTableAccessException {
        if (guard.tryLockReadTimeout("Uri#load", 10000L)) {
            try {
                // The list comes straight from the wrapped dao, and the read lock is dropped in
                // finally after it returns.
                return dao.loadAll();
            } catch (Exception e) {
                DatabaseErrorReporter.handleException(e);
                VitaContext.getErrorReporter().onCaughtThrowable(e);
                throw new UriTableAccessException();
            } finally {
                guard.unlockRead("Uri#load");
            }
        } else {
            // Lock not acquired in time
            VitaContext.getModuleProvider().errorTracker().track(41, "Uri#load");
            throw new UriTableAccessException();
        }
    }

    @Override
    public void deleteAll(@NonNull List<UriInfo> list) {
        if (guard.tryLockWriteTimeout("Uri#deleteAll", 10000L)) {
            try {
                dao.deleteAll(list);
            } catch (Exception e) {
                // Unlike the other three methods, a failure here goes only to
                // DatabaseErrorReporter and not to the context error reporter.
                DatabaseErrorReporter.handleException(e);
                throw new UriTableAccessException();
            } finally {
                guard.unlockWrite("Uri#deleteAll");
            }
        } else {
            // Lock not acquired in time
            VitaContext.getModuleProvider().errorTracker().track(41, "Uri#deleteAll");
            throw new UriTableAccessException();
        }
    }

    @Override
    public void deleteByCompId(@NonNull String compId) throws UriTableAccessException {
        if (guard.tryLockWriteTimeout("Uri#delete", 10000L)) {
            try {
                dao.deleteByCompId(compId);
            } catch (Exception e) {
                DatabaseErrorReporter.handleException(e);
                VitaContext.getErrorReporter().onCaughtThrowable(e);
                throw new UriTableAccessException();
            } finally {
                guard.unlockWrite("Uri#delete");
            }
        } else {
            // Lock not acquired in time
            VitaContext.getModuleProvider().errorTracker().track(41, "Uri#delete");
            throw new UriTableAccessException();
        }
    }
}
