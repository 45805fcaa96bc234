/*
 * Wraps IrisDatabaseHelper with synchronized insert, delete, query and update methods. When the
 * helper failed to open, or the SQLite call throws an exception they catch, these methods return
 * -1, or null for query, instead of throwing. Each failure is logged and reported through
 * CMTReporter, tagged with the name of the operation. All four methods lock on the same instance,
 * so calls through one object run one at a time. ConditionBuilder produces the WHERE text passed
 * to them as the selection.
 */
package com.valdanor.basiccomponent.iris.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.IrisLog;

import com.valdanor.basiccomponent.iris.CMTReporter;

import java.util.HashMap;
import java.util.Map;

class IrisSQLiteImp {
    private static final String TAG = "Iris.SQLiteImp";

    /**
     * Stays null if construction failed; each data method checks it first and returns -1 or null
     * without touching SQLite.
     */
    public IrisDatabaseHelper database = null;

    /**
     * Calls getReadableDatabase once, which runs onCreate for a new file and then onOpen, so
     * opening errors surface here. The helper is stored only if that call succeeds; otherwise the
     * error is reported and database stays null.
     */
    public IrisSQLiteImp(@NonNull Context context) {
        try {
            IrisDatabaseHelper helper = IrisDatabaseHelper.create(context);
            helper.getReadableDatabase();
            database = helper;
        } catch (Throwable t) {
            logError("create", Log.getStackTraceString(t));
        }
    }

    /**
     * An empty or null whereClause is turned into null, which SQLiteDatabase.delete treats as
     * delete every row; for example, delete2("irisStartInfo", "") empties that table. Returns the
     * number of rows deleted, or -1 when the helper is missing or any Throwable is caught.
     */
    public synchronized int delete2(@NonNull String table, @Nullable String whereClause, @Nullable String... whereArgs) {
        if (database == null) {
            IrisLog.log(TAG, "database not been created correctly");
            return -1;
        }

        if (TextUtils.isEmpty(whereClause)) {
            whereClause = null;
        }
        try {
            int deleted = database.getWritableDatabase().delete(table, whereClause, whereArgs);
            IrisLog.log(TAG, "delete table:" + table + " selection:" + whereClause + " result:" + deleted);
            return deleted;
        } catch (Throwable t) {
            logError("delete", Log.getStackTraceString(t));
        }
        return -1;
    }

    /**
     * Returns the new rowid, or -1. SQLiteDatabase.insert also returns -1 without throwing when
     * the insert fails, for example on a duplicate iris_id primary key, so -1 can come from either
     * path.
     */
    public synchronized long insert2(@NonNull String table, @NonNull ContentValues values) {
        if (database == null) {
            IrisLog.log(TAG, "database not been created correctly");
            return -1;
        }

        try {
            long result = database.getWritableDatabase().insert(table, null, values);
            IrisLog.log(TAG, "insert table:" + table + " id:" + values.get("iris_id") + " result:" + result);
            return result;
        } catch (Exception e) {
            logError("insert", Log.getStackTraceString(e));
        }
        return -1;
    }

    /**
     * An empty selection becomes null, which returns all rows. Calling getCount for the log line
     * makes the query run before the method returns. The caller receives an open cursor, must
     * close it, and reads it after this object's lock has been released.
     */
    @Nullable
    public synchronized Cursor query2(@NonNull String table,
                         @Nullable String[] columns,
                         @Nullable String selection, @Nullable String... selectionArgs) {
        if (database == null) {
            IrisLog.log(TAG, "database not been created correctly");
            return null;
        }

        if (TextUtils.isEmpty(selection)) {
            selection = null;
        }
        try {
            Cursor cursor = database.getReadableDatabase().query(table, columns, selection, selectionArgs, null,
                    null, null);
            IrisLog.log(TAG, "select " + table + " where " + selection + " result count:" + cursor.getCount());
            return cursor;
        } catch (Exception e) {
            logError("query", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Needs no lock because it uses only local state: it sends the error text with an operation
     * tag to CMTReporter, then writes the same text to IrisLog.
     */
    public final void logError(@NonNull String operation, @NonNull String errorText) {
        Map<String, String> tags = new HashMap<>();
        tags.put("operation", operation);

        CMTReporter.reportToMarmot(6, errorText, tags);
        IrisLog.log(TAG, "SQLite Error:" + operation + " msg:" + errorText);
    }

    /**
     * An empty selection becomes null, which updates every row in the table. Returns the number of
     * changed rows, or -1 when the helper is missing or an exception is caught; the log line
     * includes the full ContentValues.
     */
    public synchronized int update2(@NonNull String table, @Nullable String selection, @NonNull ContentValues values,
                                   @Nullable String... selectionArgs) {
        if (database == null) {
            IrisLog.log(TAG, "database not been created correctly");
            return -1;
        }

        if (TextUtils.isEmpty(selection)) {
            selection = null;
        }

        try {
            int updated = database.getWritableDatabase().update(table, values, selection, selectionArgs);
            IrisLog.i(TAG, "update table:" + table + " selection:" + selection + " result:" + updated + " ContentValue:" + values.toString());
            return updated;
        } catch (Exception e) {
            logError("update", Log.getStackTraceString(e));
        }
        return -1;
    }

    @NonNull
    public static ConditionBuilder newBuilder() {
        return new ConditionBuilder();
    }

    /**
     * Builds raw WHERE text (values inlined, not bound) for these methods. Each call
     * appends directly with no joining operator.
     */
    public static class ConditionBuilder {

        /**
         * Public, so a caller can append text such as AND between two conditions directly.
         */
        public final StringBuilder builder;

        public ConditionBuilder() {
            builder = new StringBuilder();
        }

        @NonNull
        public String build() {
            return builder.toString();
        }

        /**
         * Example: equalTo("iris_id", "a\"b") appends iris_id="a""b", where SQLite reads the
         * doubled quote as a single quote character.
         */
        @NonNull
        public ConditionBuilder equalTo(@NonNull String column, @NonNull String value) {
            builder.append(column).append("=\"").append(escape(value)).append("\"");
            return this;
        }

        /**
         * Quotes the value the same way as equalTo; under SQL comparison rules, rows where the
         * column is NULL do not satisfy != and so are not matched.
         */
        @NonNull
        public ConditionBuilder notEqualTo(@NonNull String column, @NonNull String value) {
            builder.append(column).append("!=\"").append(escape(value)).append("\"");
            return this;
        }

        // Doubles quotes so a value cannot close the quoted literal early.
        private static String escape(String value) {
            // A null value comes back as null, which StringBuilder.append then writes as the text
            // null.
            return value == null ? null : value.replace("\"", "\"\"");
        }
    }
}
