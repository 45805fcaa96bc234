/*
 * Handles database failures for the DAO wrappers. report forwards any exception to the crash
 * plugin. delete acts only on SQLiteDatabaseCorruptException: it resolves the database name of the
 * identifier's ChatDatabase, turns it into a path with Context.getDatabasePath and removes the
 * file. Deletion is skipped for an empty name, the in-memory name and a blank path, and a failed
 * delete is only logged.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.ChatDatabase;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.io.File;

public class DBExceptionReport {

    private static final String TAG = "DBExceptionReport";

    public static void delete(Context context, String identifier, Exception e) {
        if (e instanceof SQLiteDatabaseCorruptException) {
            DBExceptionReport.onCorruption(context, ChatDatabase.getInstance(context, identifier).getOpenHelper().getDatabaseName());
        }
    }

    private static void deleteDatabaseFile(String fileName) {
        // ":memory:" is SQLite's name for an in-memory database, which has no file to remove.
        if (fileName.equalsIgnoreCase(":memory:") || fileName.trim().length() == 0) {
            return;
        }
        SDKLog.e(TAG, "deleting the database file: " + fileName);
        try {
            // SQLiteDatabase.deleteDatabase removes the database file together with its journal
            // and related side files.
            SQLiteDatabase.deleteDatabase(new File(fileName));
        } catch (Exception e) {
            SDKLog.e(TAG, "delete failed: ", e);
        }
    }

    public static void onCorruption(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            SDKLog.e(TAG, "dbName null");
            return;
        }
        // Maps the bare database name to its file inside the app's database directory.
        File dbPathFile = context.getDatabasePath(name);
        if (dbPathFile == null) {
            SDKLog.e(TAG, "dbPathFile null");
            return;
        }
        deleteDatabaseFile(dbPathFile.getPath());
    }

    public static void report(Exception exception) {
        CrashPlugin.getInstance().reportException(exception);
    }
}
