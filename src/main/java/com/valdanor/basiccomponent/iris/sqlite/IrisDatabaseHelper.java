/*
 * Opens a SQLite database with two tables, each keyed by iris_id: one holds a download's settings
 * and byte progress, the other its start time, start process and retry count. create() builds the
 * file name from a per-process key, so different keys open different database files. onCreate runs
 * only when the file is new, and onOpen turns on write-ahead logging every time a connection
 * opens. The version is fixed at 1 and onUpgrade is empty, so existing files keep whatever schema
 * they were created with.
 */
package com.valdanor.basiccomponent.iris.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.iris.IrisUtils;

public class IrisDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; only a higher value would make it call onUpgrade, which does
     * nothing here.
     */
    private static final int VERSION = 1;

    @NonNull
    public static IrisDatabaseHelper create(@NonNull Context context) {
        // The key from IrisUtils.getProcessSuffix becomes part of the file name; for example, key
        // x gives iris_downloader_x_v12.db, and a different key opens a separate file with its own
        // rows.
        String key = IrisUtils.getProcessSuffix(context);
        return new IrisDatabaseHelper(context, "iris_downloader_" + key + "_v12.db", null, VERSION);
    }

    public IrisDatabaseHelper(@Nullable Context context,
                               @Nullable String name,
                               @Nullable SQLiteDatabase.CursorFactory factory,
                               int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run against a file that already has the table without
        // failing. SQLite assigns column affinity from the declared type name, so the BIGINT and
        // TINYINT(1) columns hold plain integers. The boolean flags default to 0, and speed_limit
        // defaults to -1 when an insert omits it.
        db.execSQL("CREATE TABLE IF NOT EXISTS irisCallerInfo( " +
                "iris_id TEXT PRIMARY KEY, " +
                "inner_id INTEGER, " +
                "url TEXT, " +
                "filepath TEXT, " +
                "filename VARCHAR, " +
                "cache_filename TEXT, " +
                "app_data TEXT, " +
                "speed_limit INTEGER DEFAULT -1, " +
                "status INTEGER, " +
                "current_bytes BIGINT, " +
                "total_bytes BITINT, " +
                "priority INTEGER, " +
                "callback_ui TINYINT(1) DEFAULT 0," +
                "verify_md5 TEXT, " +
                "verify_key TEXT, " +
                "timeout BIGINT, " +
                "business VARCHAR," +
                "file_control_by_iris TINYINT(1) DEFAULT 0," +
                "max_connection_count INTEGER, " +
                "last_modification BIGINT, " +
                "wifi_required TINYINT(1) DEFAULT 0, " +
                "weak_reference TINYINT(1) DEFAULT 0, " +
                "send_broadcast TINYINT(1) DEFAULT 0," +
                "connection_type INTEGER, " +
                "headers TEXT " +
                ")");
        // Second table with the same iris_id primary key, so it holds at most one start record per
        // id, separate from the settings row above.
        db.execSQL("CREATE TABLE IF NOT EXISTS irisStartInfo( " +
                "iris_id TEXT PRIMARY KEY, " +
                "url TEXT, " +
                "start_timestamp BIGINT, " +
                "start_process TEXT, " +
                "retry_count INTEGER, " +
                "business TEXT" +
                ")");
    }

    @Override
    public void onOpen(@NonNull SQLiteDatabase db) {
        super.onOpen(db);
        // setWriteAheadLoggingEnabled records the mode for connections this helper opens later,
        // and enableWriteAheadLogging switches the already-open db immediately; doing both on
        // every open keeps the database in WAL mode, so reads can run while a write is in
        // progress.
        setWriteAheadLoggingEnabled(true);
        db.enableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
