/*
 * Performs a one-time migration that writes an "install" version row for every component present
 * locally. Completion is kept as a boolean in key-value storage and cached in migrationDone. The
 * constructor snapshots the local components only while that flag is false. scheduleMigrationCheck
 * posts runMigration after a 10-second delay, and other callers may invoke runMigration directly.
 * The method's synchronized lock and a file lock keep each run to a single thread, and the flag is
 * checked again after the file lock is taken.
 */
package com.valdanor.pinduoduo.arch.vita.recorder.version;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.VitaDatabase2;
import com.valdanor.pinduoduo.arch.vita.database.version.VitaVersionInfo;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VitaFileLock;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledCompRecorder {

    private static final String TAG = "Vita.InstalledCompRecorder";
    private final IVitaMMKV storage = VitaContext.getModuleProvider().mmkv();
    /**
     * A lock file in the shared lock directory lets separate processes on the device coordinate
     * the migration.
     */
    private final VitaFileLock migrationLock = VitaFileLock.forFile(new File(VitaContext.getLockFileDir(), "installed_comp_record.vlock"));

    @NonNull
    private final VitaDatabase2 database;

    /**
     * Stays null until storage is first read.
     */
    @Nullable
    private Boolean migrationDone;

    /**
     * Filled only in the constructor when the migration was not yet done.
     */
    @NonNull
    Collection<LocalComponentInfo> localComps;

    public InstalledCompRecorder(@NonNull VitaDatabase2 database) {
        this.database = database;
        if (!isMigrated())
            localComps = VitaContext.getModuleProvider().localComponents().getAllLocalComps();
    }

    private boolean isMigrated() {
        // A true value is cached and never read again. Null or false is re-read each time, so a
        // migration finished by another process is noticed.
        if (migrationDone == null || !migrationDone)
            migrationDone = storage.getBoolean("vita_version_is_comp_insert", false);

        return migrationDone;
    }

    /**
     * Sets the cache first, then persists the flag so later instances skip the migration.
     */
    private void markMigrated() {
        migrationDone = true;
        storage.putBoolean("vita_version_is_comp_insert", true);
    }

    public void scheduleMigrationCheck() {
        if (!isMigrated())
            HandlerBuilder.createCompat(ThreadBiz.BS).postDelayed("InstalledCompRecorder#delayCheckMigration", this::runMigration, 10_000L);
    }

    @WorkerThread
    public synchronized void runMigration() {
        if (isMigrated())
            return;

        String migration = "migration";
        // If the write lock is not obtained within 10 000 ms, this call gives up. The flag stays
        // false, so a later call tries again.
        if (!migrationLock.tryLockWriteTimeout(migration, 10_000L))
            return;

        try {
            // Another process may have completed the migration while this one waited for the lock.
            if (isMigrated()) // check again to ensure no race condition
                return;

            Logger.i(TAG, "do migration");

            List<VitaVersionInfo> toInsert = new ArrayList<>();
            for (LocalComponentInfo local : localComps) {
                toInsert.add(new VitaVersionInfo(local, "install"));
            }

            // The flag is set only after the insert returns, so a thrown exception leaves the
            // migration pending for the next call.
            database.safelyVersionDao().insertAll(toInsert);
            markMigrated();
            Logger.i(TAG, "migration complete");
        } catch (Exception e) {
            Logger.e(TAG, String.format("on catch exception in %s", migration), e);

            Map<String, String> extra = new HashMap<>();
            extra.put("exception", e.toString());
            // The failure is reported with the exception text, and the finally block still
            // releases the lock.
            VitaContext.getErrorTracker().track(37, migration, extra);
        } finally {
            migrationLock.unlockWrite(migration);
        }
    }
}
