/*
 * Room database over three entity tables, UriInfo, VitaAccessInfo and VitaVersionInfo, at schema
 * version 4, with the 2→3 and 3→4 migrations exposed as constants for the builder to register.
 * Opening is guarded by a file-based lock in VitaContext's lock directory. That same lock instance
 * is handed to each Safe DAO wrapper, so opening and DAO work share one lock. Callers reach DAOs
 * through the safely getters, which build their wrapper once and cache it. The access and version
 * getters open the database first; the URI getter does not.
 */
package com.valdanor.pinduoduo.arch.vita.database;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.access.SafeVitaAccessDao;
import com.valdanor.pinduoduo.arch.vita.database.access.VitaAccessDao;
import com.valdanor.pinduoduo.arch.vita.database.access.VitaAccessInfo;
import com.valdanor.pinduoduo.arch.vita.database.uri.SafeUriDao;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriDao;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo;
import com.valdanor.pinduoduo.arch.vita.database.version.SafeVitaVersionDao;
import com.valdanor.pinduoduo.arch.vita.database.version.VitaVersionDao;
import com.valdanor.pinduoduo.arch.vita.database.version.VitaVersionInfo;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VitaFileLock;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Keep
@Database(
        entities = {
                UriInfo.class,
                VitaAccessInfo.class,
                VitaVersionInfo.class
        },
        version = 4,
        exportSchema = false
)
public abstract class VitaDatabase extends RoomDatabase implements VitaDaoProvider {
    public static final String DATABASE_NAME = "vita-database";

    // Schema 2→3 adds length to UriInfo, which is NOT NULL so existing rows get -1, and a nullable
    // md5 column; both must match the UriInfo shape checked after migration.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@androidx.annotation.NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE UriInfo ADD COLUMN length INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE UriInfo ADD COLUMN md5 TEXT");
        }
    };

    // Schema 3→4 creates the two newer tables. IF NOT EXISTS makes a rerun harmless. Column types,
    // nullability and primary keys must equal what validateMigration expects, or opening throws
    // IllegalStateException.
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@androidx.annotation.NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `VitaAccessInfo` (" +
                    "`comp_id` TEXT NOT NULL, " +
                    "`version` TEXT NOT NULL, " +
                    "`access_count` INTEGER NOT NULL, " +
                    "`access_history` TEXT NOT NULL, " +
                    "PRIMARY KEY(`comp_id`, `version`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `VitaVersionInfo` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`comp_id` TEXT NOT NULL, " +
                    "`version` TEXT NOT NULL, " +
                    "`time` INTEGER NOT NULL, " +
                    "`operator` TEXT NOT NULL)");
        }
    };

    // One lock file, vita_database.vlock, is shared by ensureOpen and by all three Safe DAO
    // wrappers.
    private final VitaFileLock lock =
            VitaFileLock.forFile(new File(VitaContext.getLockFileDir(), "vita_database.vlock"));

    public static final long VITA_DATA_BASE_LOCK_TIMEOUT = 10_000L;

    // The cached wrappers are volatile so the unlocked null checks in the getters see a fully
    // built instance.
    private volatile UriDao safelyUriDao;

    @Nullable
    private volatile VitaAccessDao safelyVitaAccessDao;

    @Nullable
    private volatile VitaVersionDao safelyVitaVersionDao;

    // Opens the writable database only when it is not already open, under the write lock, waiting
    // at most VITA_DATA_BASE_LOCK_TIMEOUT. It is synchronized so two threads on one instance don't
    // both try. An open failure is reported with its class and message and then swallowed, so the
    // caller carries on with a closed database. A lock timeout only reports
    // vitaDatabaseOpenTryLockFailed.
    public synchronized void ensureOpen() {
        if (!isOpen()) {
            if (this.lock.tryLockWriteTimeout("VitaDatabase#ensureOpen", VITA_DATA_BASE_LOCK_TIMEOUT)) {
                try {
                    // Getting the writable database runs table creation or migration plus schema
                    // validation, so those failures surface in this catch.
                    getOpenHelper().getWritableDatabase();
                } catch (Exception e) {
                    DatabaseErrorReporter.report(e);
                    Map<String, String> map = new HashMap<>();
                    map.put("exception", e.getClass().getName());
                    map.put("message", e.getMessage());
                    VitaContext.getErrorReporter().onUnexpected("vitaDatabaseOpenException", map);
                    VitaContext.getErrorReporter().onCaughtThrowable(e);
                } finally {
                    // Unlocked in finally so a failed open never leaves the lock held.
                    this.lock.unlockWrite("VitaDatabase#ensureOpen");
                }
            } else {
                VitaContext.getErrorReporter().onUnexpected("vitaDatabaseOpenTryLockFailed");
            }
        }
    }

    @androidx.annotation.NonNull
    @Override
    @WorkerThread
    public VitaAccessDao safelyAccessDao() {
        // Double-checked creation. The monitor is the VitaAccessDao class, so it is shared by
        // every database instance. ensureOpen runs inside it before the wrapper is built.
        if (safelyVitaAccessDao == null) {
            synchronized (VitaAccessDao.class) {
                if (safelyVitaAccessDao == null) {
                    this.ensureOpen();
                    safelyVitaAccessDao = new SafeVitaAccessDao(this.accessDao(), this.lock);
                }
            }
        }
        return safelyVitaAccessDao;
    }

    @androidx.annotation.NonNull
    @WorkerThread
    public abstract VitaAccessDao accessDao();

    @androidx.annotation.NonNull
    @Override
    public UriDao safelyUriDao() {
        if (safelyUriDao == null) {
            // Same pattern under the SafeUriDao class monitor, but without calling ensureOpen
            // first.
            synchronized (SafeUriDao.class) {
                if (safelyUriDao == null) {
                    safelyUriDao = new SafeUriDao(uriDao(), lock);
                }
            }
        }
        return safelyUriDao;
    }

    @androidx.annotation.NonNull
    public abstract UriDao uriDao();

    @androidx.annotation.NonNull
    @Override
    @WorkerThread
    public VitaVersionDao safelyVersionDao() {
        if (safelyVitaVersionDao == null) {
            synchronized (VitaVersionDao.class) {
                // Rechecked inside the monitor so concurrent first callers build only one
                // SafeVitaVersionDao and open the database once.
                if (this.safelyVitaVersionDao == null) {
                    this.ensureOpen();
                    this.safelyVitaVersionDao = new SafeVitaVersionDao(this.versionDao(), this.lock);
                }
            }
        }
        return safelyVitaVersionDao;
    }

    @androidx.annotation.NonNull
    @WorkerThread
    public abstract VitaVersionDao versionDao();

    // Returns the lock the wrappers and ensureOpen use, so other code can coordinate with database
    // work.
    @androidx.annotation.NonNull
    public VitaFileLock getLock() {
        return lock;
    }
}
