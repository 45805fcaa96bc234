/*
 * Runs the SQL for VitaAccessInfo rows against a RoomDatabase. Each query obtains a
 * QueryStatement, binds its arguments and maps each cursor row into a VitaAccessInfo, then closes
 * the cursor and releases the statement in a finally. Inserts go through one InsertionAdapter
 * inside a transaction. The access_history list is stored as a single string produced by
 * StringListConverter and converted back on every read. No locking or exception handling is done
 * here; SafelyVitaAccessDao adds both around these calls.
 */
package com.valdanor.pinduoduo.arch.vita.database.access;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.valdanor.pinduoduo.arch.vita.database.StringListConverter;

import java.util.ArrayList;
import java.util.List;

import dbsupport.InsertionAdapter;
import dbsupport.QueryStatement;

import dbstatement.BindableStatement;

@SuppressWarnings("unchecked")
public class VitaAccessDao_Impl implements VitaAccessDao {

    private final RoomDatabase __db;

    /**
     * Holds the INSERT statement and its bind logic; it is reused for both single and batch
     * inserts.
     */
    private final InsertionAdapter<VitaAccessInfo> __insertionAdapterOfVitaAccessInfo;

    private final StringListConverter __stringListConverter = new StringListConverter();


    public VitaAccessDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfVitaAccessInfo = new InsertionAdapter<VitaAccessInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row whose key conflicts with an existing one replaces that
                // row instead of failing, so writing the same key again overwrites its count and
                // history.
                return "INSERT OR REPLACE INTO `VitaAccessInfo`(`comp_id`,`version`,`access_count`,`access_history`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(BindableStatement stateMent, VitaAccessInfo vitaAccessInfo) {
                if (vitaAccessInfo.compId == null) {
                    stateMent.bindNull(1);
                } else {
                    stateMent.bindString(1, vitaAccessInfo.compId);
                }
                if (vitaAccessInfo.version == null) {
                    stateMent.bindNull(2);
                } else {
                    stateMent.bindString(2, vitaAccessInfo.version);
                }
                // access_count is a primitive, so it is bound directly with no null check.
                stateMent.bindLong(3, vitaAccessInfo.accessCount);

                // The history list is stored as one string; if the converter returns null, the
                // column gets SQL NULL.
                String _tmp = __stringListConverter.listToString(vitaAccessInfo.accessHistory);
                if (_tmp == null) {
                    stateMent.bindNull(4);
                } else {
                    stateMent.bindString(4, _tmp);
                }
            }
        };
    }

    @Override
    public List<VitaAccessInfo> getByCompId(String str) {
        // Uses LIKE rather than =, so % and _ in the argument act as wildcards, and ASCII letters
        // match case-insensitively under SQLite defaults. For example, "ab%" returns every row
        // whose comp_id starts with ab.
        final String _sql = "SELECT * From VitaAccessInfo where comp_id LIKE ?";
        // The second argument is the number of ? placeholders to bind.
        final QueryStatement _statement = QueryStatement.obtain(_sql, 1);
        if (str == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, str);
        }
        final Cursor cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop, so the column order of
            // SELECT * does not matter; a missing column throws here.
            final int indexCompId = cursor.getColumnIndexOrThrow("comp_id");
            final int indexVersion = cursor.getColumnIndexOrThrow("version");
            final int indexAccessCount = cursor.getColumnIndexOrThrow("access_count");
            final int indexAccessHistory = cursor.getColumnIndexOrThrow("access_history");

            final List<VitaAccessInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String _tmpCompId = cursor.getString(indexCompId);
                final String _tmpVersion = cursor.getString(indexVersion);
                final long _tmpAccessCount = cursor.getLong(indexAccessCount);

                final String _tmpStr = cursor.getString(indexAccessHistory);
                // Reverses the listToString call made when binding the row.
                final List<String> _tmpAccessHistory = __stringListConverter.stringToList(_tmpStr);
                final VitaAccessInfo _item = new VitaAccessInfo(_tmpCompId, _tmpVersion, _tmpAccessCount, _tmpAccessHistory);
                result.add(_item);
            }
            return result;
        } finally {
            // Runs even if mapping a row throws, so the cursor and statement are closed and
            // released on every path.
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public VitaAccessInfo getByCompIdVersion(String str, String str2) {
        // Both comp_id and version are matched with LIKE, so wildcards in either argument can
        // match several rows.
        final String _sql = "SELECT * From VitaAccessInfo where comp_id LIKE ? AND version LIKE ?";
        final QueryStatement _statement = QueryStatement.obtain(_sql, 2);
        if (str == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, str);
        }
        if (str2 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, str2);
        }
        final Cursor cursor = __db.query(_statement);
        try {
            final int indexCompId = cursor.getColumnIndexOrThrow("comp_id");
            final int indexVersion = cursor.getColumnIndexOrThrow("version");
            final int indexAccessCount = cursor.getColumnIndexOrThrow("access_count");
            final int indexAccessHistory = cursor.getColumnIndexOrThrow("access_history");

            final VitaAccessInfo result;
            // Only the first matching row is used and any further matches are ignored; when no row
            // matches, the result is null.
            if (cursor.moveToFirst()) {
                final String _tmpCompId = cursor.getString(indexCompId);
                final String _tmpVersion = cursor.getString(indexVersion);
                final long _tmpAccessCount = cursor.getLong(indexAccessCount);

                final String _tmpStr = cursor.getString(indexAccessHistory);
                final List<String> _tmpAccessHistory = __stringListConverter.stringToList(_tmpStr);
                result = new VitaAccessInfo(_tmpCompId, _tmpVersion, _tmpAccessCount, _tmpAccessHistory);
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(VitaAccessInfo vitaAccessInfo) {
        // The transaction makes the write atomic: if insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVitaAccessInfo.insert(vitaAccessInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<VitaAccessInfo> list) {
        // The whole list is written in one transaction, so either every row commits or none does.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVitaAccessInfo.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<VitaAccessInfo> loadAll() {
        final String _sql = "SELECT * FROM VitaAccessInfo";
        // This query has no placeholders, so zero arguments are declared.
        final QueryStatement _statement = QueryStatement.obtain(_sql, 0);
        final Cursor cursor = __db.query(_statement);
        try {
            final int indexCompId = cursor.getColumnIndexOrThrow("comp_id");
            final int indexVersion = cursor.getColumnIndexOrThrow("version");
            final int indexAccessCount = cursor.getColumnIndexOrThrow("access_count");
            final int indexAccessHistory = cursor.getColumnIndexOrThrow("access_history");

            final List<VitaAccessInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String _tmpCompId = cursor.getString(indexCompId);
                final String _tmpVersion = cursor.getString(indexVersion);
                final long _tmpAccessCount = cursor.getLong(indexAccessCount);

                final String _tmpStr = cursor.getString(indexAccessHistory);
                final List<String> _tmpAccessHistory = __stringListConverter.stringToList(_tmpStr);
                final VitaAccessInfo _item = new VitaAccessInfo(_tmpCompId, _tmpVersion, _tmpAccessCount, _tmpAccessHistory);
                result.add(_item);
            }
            return result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }


}
