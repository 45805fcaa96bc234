/*
 * Reads and writes VitaAccessInfo rows in a Room database by hand, with the SQL, parameter binding
 * and cursor mapping written out instead of taken from the annotations on VitaAccessDao. Writes go
 * through one insertion adapter built in the constructor, which turns an entity into an INSERT OR
 * REPLACE statement and encodes the access history with a shared StringListConverter. The three
 * readers each acquire a pooled query and bind their arguments. They map every row back into a
 * VitaAccessInfo with the same converter, then close the cursor and release the query in a finally
 * block. Only the two write methods and loadAll run inside a database transaction.
 */
package com.valdanor.pinduoduo.arch.vita.database.access;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import com.valdanor.pinduoduo.arch.vita.database.StringListConverter;

public class RoomVitaAccessDao implements VitaAccessDao {

    private final RoomDatabase database;

    /**
     * Built once per DAO and shared by insert and insertAll, so both bind rows through the same
     * bindValues logic.
     */
    private final EntityInsertionAdapter insertionAdapter;

    private final StringListConverter converter = new StringListConverter();

    public RoomVitaAccessDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<VitaAccessInfo>(database) {

            @Override
            public String createQuery() {
                // OR REPLACE means that when the comp_id and version pair (the entity's primary
                // key) already exists, the old row is replaced by the new values instead of the
                // insert failing.
                return "INSERT OR REPLACE INTO `VitaAccessInfo`(`comp_id`,`version`,`access_count`,`access_history`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VitaAccessInfo value) {
                bindValues(statement, value);
            }

            // Placeholders are 1-based and follow the column order in createQuery: comp_id,
            // version, access_count, access_history. Null fields are bound explicitly as SQL NULL
            // instead of being passed to bindString.
            protected void bindValues(SupportSQLiteStatement stmt, VitaAccessInfo value) {
                if (value.compId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.compId);
                }
                if (value.version == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.version);
                }

                // access_count is a primitive long, so it is always bound as a number and never as
                // NULL.
                stmt.bindLong(3, value.accessCount);

                // The history list is stored as a single string column, and whatever the converter
                // returns, including null, decides between bindString and bindNull.
                String accessHistory = converter.listToString(value.accessHistory);
                if (accessHistory == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, accessHistory);
                }
            }
        };
    }

    @Override
    public void insert(VitaAccessInfo vitaAccessInfo) {
        // The row is committed only if setTransactionSuccessful is reached; if the adapter throws,
        // endTransaction in finally rolls the write back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(vitaAccessInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<VitaAccessInfo> vitaAccessInfoList) {
        database.beginTransaction();
        try {
            // All rows share one transaction, so a failure on any row rolls back the whole list;
            // an empty list commits with no rows written.
            insertionAdapter.insert(vitaAccessInfoList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<VitaAccessInfo> loadAll() {
        final String sql = "SELECT * FROM VitaAccessInfo";
        // The query has zero bind arguments, and the pooled query object goes back to the pool
        // through release() in the inner finally.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        // The read runs inside a transaction, matching the @Transaction on VitaAccessDao.loadAll.
        database.beginTransaction();
        try {
            Cursor cursor = database.query(statement);
            try {
                // Column positions are looked up once by name before the loop.
                // getColumnIndexOrThrow throws if the table lacks a column, which aborts the read
                // and leaves the transaction unmarked.
                final int compIdIndex = cursor.getColumnIndexOrThrow("comp_id");
                final int versionIndex = cursor.getColumnIndexOrThrow("version");
                final int accessCountIndex = cursor.getColumnIndexOrThrow("access_count");
                final int accessHistoryIndex = cursor.getColumnIndexOrThrow("access_history");
                // Sized from the row count so that adding every row never grows the list.
                final List<VitaAccessInfo> result = new ArrayList<VitaAccessInfo>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final VitaAccessInfo item;
                    final String tmpCompId;
                    tmpCompId = cursor.getString(compIdIndex);
                    final String tmpVersion;
                    tmpVersion = cursor.getString(versionIndex);
                    final long tmpAccessCount;
                    tmpAccessCount = cursor.getLong(accessCountIndex);

                    final String accessHistoryString;
                    accessHistoryString = cursor.getString(accessHistoryIndex);
                    final List<String> accessHistory;
                    // Decodes the access_history string back into a list through the same
                    // converter instance used on the write path.
                    accessHistory = converter.stringToList(accessHistoryString);
                    item = new VitaAccessInfo(tmpCompId, tmpVersion, tmpAccessCount, accessHistory);
                    result.add(item);
                }
                // The transaction is marked successful only after every row has been read; it ends
                // in the outer finally, after the cursor is closed.
                database.setTransactionSuccessful();
                return result;
            } finally {
                cursor.close();
                statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<VitaAccessInfo> getByCompId(String compId) {
        // LIKE, not =, so % and _ in compId act as wildcards, and SQLite compares ASCII letters
        // without regard to case.
        final String sql = "SELECT * From VitaAccessInfo where comp_id LIKE ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null compId binds NULL; comp_id LIKE NULL is never true, so the result is then an
        // empty list.
        if (compId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, compId);
        }

        // Unlike loadAll, this query runs without an explicit transaction.
        final Cursor cursor = database.query(statement);
        try {
            final int compIdIndex = cursor.getColumnIndexOrThrow("comp_id");
            final int versionIndex = cursor.getColumnIndexOrThrow("version");
            final int accessCountIndex = cursor.getColumnIndexOrThrow("access_count");
            final int accessHistoryIndex = cursor.getColumnIndexOrThrow("access_history");
            final List<VitaAccessInfo> result = new ArrayList<VitaAccessInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
                final VitaAccessInfo item;
                final String tmpCompId;
                tmpCompId = cursor.getString(compIdIndex);
                final String tmpVersion;
                tmpVersion = cursor.getString(versionIndex);
                final long tmpAccessCount;
                tmpAccessCount = cursor.getLong(accessCountIndex);

                final String accessHistoryString;
                accessHistoryString = cursor.getString(accessHistoryIndex);
                final List<String> accessHistory;
                accessHistory = converter.stringToList(accessHistoryString);
                item = new VitaAccessInfo(tmpCompId, tmpVersion, tmpAccessCount, accessHistory);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public VitaAccessInfo getByCompIdVersion(String compId, String version) {
        // Both columns are matched with LIKE, so wildcard characters in either argument can match
        // several rows.
        final String sql = "SELECT * From VitaAccessInfo where comp_id LIKE ? AND version LIKE ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        if (compId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, compId);
        }

        if (version == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, version);
        }
        final Cursor cursor = database.query(statement);
        try {
            final int compIdIndex = cursor.getColumnIndexOrThrow("comp_id");
            final int versionIndex = cursor.getColumnIndexOrThrow("version");
            final int accessCountIndex = cursor.getColumnIndexOrThrow("access_count");
            final int accessHistoryIndex = cursor.getColumnIndexOrThrow("access_history");
            final VitaAccessInfo result;
            // Only the first row is mapped; an empty cursor gives null, and any further matching
            // rows are ignored in no guaranteed order.
            if (cursor.moveToFirst()) {
                final String tmpCompId;
                tmpCompId = cursor.getString(compIdIndex);
                final String tmpVersion;
                tmpVersion = cursor.getString(versionIndex);
                final long tmpAccessCount;
                tmpAccessCount = cursor.getLong(accessCountIndex);

                final String accessHistoryString;
                accessHistoryString = cursor.getString(accessHistoryIndex);
                final List<String> accessHistory;
                accessHistory = converter.stringToList(accessHistoryString);
                result = new VitaAccessInfo(tmpCompId, tmpVersion, tmpAccessCount, accessHistory);
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
