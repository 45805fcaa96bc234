/*
 * Hand-written access to the VitaVersionInfo table. Single and batched inserts both go through one
 * prepared INSERT OR REPLACE inside a transaction. loadAll reads every row inside a transaction,
 * while getByCompId queries without one and filters comp_id with LIKE. Both reads build each
 * VitaVersionInfo from the columns id, comp_id, version, time and operator.
 */
package com.valdanor.pinduoduo.arch.vita.database.version;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b0_2;
import androidx.room.p_2;

import java.util.ArrayList;
import java.util.List;

import o3.n_2;

public class RoomVitaVersionDao implements VitaVersionDao {
    private final RoomDatabase database;
    private final p_2 insertAdapter;

    public RoomVitaVersionDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new p_2(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id is 0 is
                // inserted with a NULL id, while any nonzero id is written as given.
                return "INSERT OR REPLACE INTO `VitaVersionInfo`(`id`,`comp_id`,`version`,`time`,`operator`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(n_2 statement, Object entity) {
                bindValues(statement, (VitaVersionInfo) entity);
            }

            public void bindValues(n_2 statement, VitaVersionInfo info) {
                // The id is bound even when it is 0, and the SQL decides what that value becomes.
                statement.bindLong(1, info.id);
                if (info.compId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, info.compId);
                }
                if (info.version == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, info.version);
                }
                // time is a primitive, so it is always bound as a number and never as NULL.
                statement.bindLong(4, info.time);
                if (info.operator == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, info.operator);
                }
            }
        };
    }

    @Override
    public List<VitaVersionInfo> getByCompId(String compId) {
        // LIKE treats % and _ in compId as wildcards and in SQLite ignores ASCII case, so "ab_c"
        // also matches "abxc" and "ABXC". A null compId binds NULL, which matches no row.
        final b0_2 statement = b0_2.c("SELECT * From VitaVersionInfo where comp_id LIKE ?", 1);
        if (compId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, compId);
        }

        // Unlike loadAll, this read runs without opening a transaction.
        final Cursor cursor = database.query(statement);
        try {
            final int idColumn = cursor.getColumnIndexOrThrow("id");
            final int compIdColumn = cursor.getColumnIndexOrThrow("comp_id");
            final int versionColumn = cursor.getColumnIndexOrThrow("version");
            final int timeColumn = cursor.getColumnIndexOrThrow("time");
            final int operatorColumn = cursor.getColumnIndexOrThrow("operator");

            // Column indexes are resolved once before the loop, and a missing column throws before
            // any row is read.
            final List<VitaVersionInfo> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(idColumn);
                final String itemCompId = cursor.getString(compIdColumn);
                final String version = cursor.getString(versionColumn);
                final long superTime = cursor.getLong(timeColumn);
                final String operator = cursor.getString(operatorColumn);
                final VitaVersionInfo item = new VitaVersionInfo(id, itemCompId, version, superTime, operator);
                list.add(item);
            }
            return list;
        } finally {
            // The cursor and statement are freed on both a normal return and an exception.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insert(VitaVersionInfo vitaVersionInfo) {
        // Even a single insert gets its own transaction, so a failure leaves nothing written.
        database.beginTransaction();
        try {
            insertAdapter.insert(vitaVersionInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<VitaVersionInfo> list) {
        // All rows commit together, and if one throws, endTransaction without the success mark
        // rolls back the whole list.
        database.beginTransaction();
        try {
            insertAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<VitaVersionInfo> loadAll() {
        final b0_2 statement = b0_2.c("SELECT * FROM VitaVersionInfo", 0);
        database.beginTransaction();
        try {
            final Cursor cursor = database.query(statement);
            try {
                final int id = cursor.getColumnIndexOrThrow("id");
                final int compId = cursor.getColumnIndexOrThrow("comp_id");
                final int version = cursor.getColumnIndexOrThrow("version");
                final int time = cursor.getColumnIndexOrThrow("time");
                final int operator = cursor.getColumnIndexOrThrow("operator");
                final List<VitaVersionInfo> list = new ArrayList<>(cursor.getCount());

                while (cursor.moveToNext()) {
                    final VitaVersionInfo item = new VitaVersionInfo(cursor.getLong(id), cursor.getString(compId), cursor.getString(version), cursor.getLong(time), cursor.getString(operator));
                    list.add(item);
                }
                database.setTransactionSuccessful();
                return list;
            } finally {
                cursor.close();
                statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }
}
