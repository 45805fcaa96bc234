/*
 * Lazily builds the single VitaDatabase through Room and forwards open and DAO requests to it. The
 * instance lives in a volatile field created under the VitaDatabase class monitor. handleException
 * takes that same monitor when, behind an experiment flag, it drops the instance and deletes the
 * database file after corruption. The next getDatabase call then builds a new database.
 */
package com.valdanor.pinduoduo.arch.vita.database;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.access.VitaAccessDao;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriDao;
import com.valdanor.pinduoduo.arch.vita.database.version.VitaVersionDao;

public class VitaDatabaseProviderImpl implements VitaDatabase2 {

    private static final String TAG = "Vita.VitaDatabaseProviderImpl";

    private volatile VitaDatabase database;

    /**
     * Double-checked: the local copy spares a second volatile read on the fast path. Both
     * migrations are registered so files at schema 2 or 3 are upgraded to 4.
     */
    @NonNull
    private VitaDatabase getDatabase() {
        VitaDatabase database = this.database;
        if (database == null) {
            synchronized (VitaDatabase.class) {
                if (VitaDatabaseProviderImpl.this.database == null) {
                    VitaDatabaseProviderImpl.this.database = Room.databaseBuilder(VitaContext.getVitaProvider().getApplication(), VitaDatabase.class, VitaDatabase.DATABASE_NAME)
                            .c()
                            .e()
                            .addMigrations(VitaDatabase.MIGRATION_2_3)
                            .addMigrations(VitaDatabase.MIGRATION_3_4)
                            .d();
                }
                // Returns inside the lock, so a thread that waited gets the instance the first
                // thread built.
                return VitaDatabaseProviderImpl.this.database;
            }
        }
        return database;
    }

    @Override
    public void openDatabase() {
        this.getDatabase().ensureOpen();
    }

    @Override
    public void handleException(@androidx.annotation.NonNull Exception e) {
        Logger.i(TAG, "handleException begin, exception: %s", e.getClass().getName());
        // Deletion happens only for SQLiteDatabaseCorruptException when the experiment value is
        // exactly "true", with "false" as the default. Any other exception is just logged.
        if (e instanceof SQLiteDatabaseCorruptException
                && TextUtils.equals("true", VitaContext.getConfigCenter().getExpValue("vita_database_delete_when_corrupt", "false"))) {
            synchronized (VitaDatabase.class) {
                // Cleared before deleting, so getDatabase calls blocked on this monitor build a
                // new database instead of reusing this one.
                this.database = null;
                boolean result = VitaContext.getApplication().deleteDatabase(VitaDatabase.DATABASE_NAME);
                Logger.i(TAG, "handleException finish, exception: %s, has deleted: %s", e.getClass().getName(), result);
                VitaContext.getModuleProvider().errorTracker().track(40, String.valueOf(result));
            }
        }
    }

    @androidx.annotation.NonNull
    @Override
    public VitaAccessDao safelyAccessDao() {
        return this.getDatabase().safelyAccessDao();
    }

    @androidx.annotation.NonNull
    @Override
    public UriDao safelyUriDao() {
        return this.getDatabase().safelyUriDao();
    }

    @androidx.annotation.NonNull
    @Override
    public VitaVersionDao safelyVersionDao() {
        return this.getDatabase().safelyVersionDao();
    }
}
