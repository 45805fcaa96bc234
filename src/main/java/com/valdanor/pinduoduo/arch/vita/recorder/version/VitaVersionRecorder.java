/*
 * Keeps a history of component versions as "install" and "uninstall" rows. The constructor builds
 * an InstalledCompRecorder, schedules its delayed migration, and registers a listener with the
 * component registry. Registry events with fromSelf set are posted to a background handler. Each
 * posted task runs the migration before inserting its own row, so the baseline rows are written
 * before any event row. queryByCompId also runs the migration first, which may block on the
 * migration lock for up to 10 seconds.
 */
package com.valdanor.pinduoduo.arch.vita.recorder.version;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.database.VitaDatabase2;
import com.valdanor.pinduoduo.arch.vita.database.version.VitaVersionInfo;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.List;

public class VitaVersionRecorder {

    private static final String TAG = "Vita.VitaVersionRecorder";

    @NonNull
    private final VitaDatabase2 database;

    @NonNull
    private final InstalledCompRecorder installedRecorder;

    public VitaVersionRecorder(@NonNull VitaDatabase2 database, @NonNull LocalComponentRegistry registry) {
        this.database = database;

        installedRecorder = new InstalledCompRecorder(database);
        installedRecorder.scheduleMigrationCheck();
        registry.addListener(new VersionRecordUpdater());
    }

    @WorkerThread
    @NonNull
    public List<VitaVersionInfo> queryByCompId(@NonNull String compId) {
        installedRecorder.runMigration();
        return database.safelyVersionDao().getByCompId(compId);
    }

    @WorkerThread
    @NonNull
    public List<VitaVersionInfo> getAll() {
        // Unlike queryByCompId, this reads without running the migration first.
        return database.safelyVersionDao().loadAll();
    }

    public class VersionRecordUpdater implements LocalComponentRegistry.ComponentListener {

        private static final String TAG = "Vita.VitaVersionRecordUpdater";

        private VersionRecordUpdater() {}

        @Override
        public void onComponentReplaced(@NonNull LocalComponentInfo old, @NonNull LocalComponentInfo _new, boolean fromSelf) {
            // Events with fromSelf false are ignored. A replacement is recorded only as an install
            // of the new version, with no row for the old one.
            if (fromSelf) {
                postVersionRecord(_new, "install");
            }
        }

        @Override
        public void onComponentRemoved(@NonNull LocalComponentInfo component, boolean fromSelf) {
            if (fromSelf) {
                postVersionRecord(component, "uninstall");
            }
        }

        @Override
        public void onComponentAdded(@NonNull LocalComponentInfo component, boolean fromSelf) {
            if (fromSelf) {
                postVersionRecord(component, "install");
            }
        }

        private void postVersionRecord(@NonNull LocalComponentInfo component, @NonNull String operator) {
            Logger.i(TAG, "updateVersionRecord, compId : %s, version : %s, operator : %s", component.getCompId(), component.getCompVersion(), operator);
            // The component and operator are captured, and the database write happens on the
            // background handler.
            HandlerBuilder.createCompat(ThreadBiz.BS).post("VitaVersionRecordImpl#updateVersionRecord", () -> insertVersionRecord(component, operator));
        }

        private void insertVersionRecord(LocalComponentInfo component, String operator) {
            // runMigration returns at once once the flag is true. Because it is synchronized,
            // concurrent tasks wait here while a migration is in progress.
            installedRecorder.runMigration();

            VitaVersionInfo record = new VitaVersionInfo(component, operator);
            // Each event adds its own row, so the history grows by one entry per install or
            // uninstall.
            database.safelyVersionDao().insert(record);
        }
    }
}
