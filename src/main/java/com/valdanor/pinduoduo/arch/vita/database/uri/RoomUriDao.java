/*
 * Hand-written access to the UriInfo table, where each write or read runs inside its own
 * transaction on the shared RoomDatabase and commits only once setTransactionSuccessful is
 * reached. Inserts fill the seven placeholders of a prepared INSERT OR REPLACE from a UriInfo.
 * Entity deletes match the three key columns uri, comp_id and version, and one reusable statement
 * deletes every row for a component. Reads map each cursor row back to a UriInfo.
 */
package com.valdanor.pinduoduo.arch.vita.database.uri;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b0_2;
import androidx.room.e0_2;
import androidx.room.o_2;
import androidx.room.p_2;

import java.util.ArrayList;
import java.util.List;

import o3.n_2;

public class RoomUriDao implements UriDao {
    private final RoomDatabase vitaDatabase;
    private final p_2 insertAdapter;

    private final o_2 deleteAdapter;

    private final e0_2 deleteCompIdStatement;

    public RoomUriDao(RoomDatabase database) {
        vitaDatabase = database;
        insertAdapter = new p_2(database) {
            @Override
            public String createQuery() {
                // A row with the same uri, comp_id and version is replaced instead of causing a
                // constraint failure, so inserting key ("a","c","1") with length 10 and then with
                // length 20 leaves one row with length 20.
                return "INSERT OR REPLACE INTO `UriInfo`(`uri`,`comp_id`,`version`,`relative_path`,`absolute_path`,`length`,`md5`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(n_2 statement, Object entity) {
                bindValues(statement, (UriInfo) entity);
            }

            // Positions 1 to 7 follow the column order in the INSERT text. Null strings are bound
            // as NULL, and length is a primitive, so it is always bound as a number.
            public void bindValues(n_2 statement, UriInfo info) {
                if (info.uri == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, info.uri);
                }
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
                if (info.relativePath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, info.relativePath);
                }
                if (info.absolutePath == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, info.absolutePath);
                }
                statement.bindLong(6, info.length);
                if (info.md5 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, info.md5);
                }
            }
        };

        this.deleteAdapter = new o_2(database) {
            @Override
            public void bind(n_2 statement, Object entity) {
                bindValues(statement, (UriInfo) entity);
            }

            @Override
            public String createQuery() {
                // Matches on the full key only, so an entity whose paths, length or md5 differ
                // from the stored row still deletes that row.
                return "DELETE FROM `UriInfo` WHERE `uri` = ? AND `comp_id` = ? AND `version` = ?";
            }

            // Only the three key fields are bound, in the order of the DELETE placeholders.
            public void bindValues(n_2 statement, UriInfo info) {
                if (info.uri == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, info.uri);
                }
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
            }
        };

        // Only rows whose comp_id equals compId exactly match.
        deleteCompIdStatement = new e0_2(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM UriInfo WHERE comp_id = ?";
            }
        };
    }

    @Override
    public void insertAll(List<UriInfo> list) {
        // The whole batch shares one transaction: if any insert throws, endTransaction runs
        // without the success mark, so no row from list is kept.
        vitaDatabase.beginTransaction();
        try {
            insertAdapter.insert(list);
            vitaDatabase.setTransactionSuccessful();
        } finally {
            vitaDatabase.endTransaction();
        }
    }

    @Override
    public List<UriInfo> loadAll() {
        // The query has no placeholders, so the argument count is zero.
        final b0_2 statement = b0_2.c("SELECT * FROM UriInfo", 0);

        vitaDatabase.beginTransaction();
        try {
            Cursor cursor = vitaDatabase.query(statement);
            try {
                int uriIndex = cursor.getColumnIndexOrThrow("uri");
                int compIdIndex = cursor.getColumnIndexOrThrow("comp_id");
                int versionIndex = cursor.getColumnIndexOrThrow("version");
                int relativePathIndex = cursor.getColumnIndexOrThrow("relative_path");
                int absolutePathIndex = cursor.getColumnIndexOrThrow("absolute_path");
                int lengthIndex = cursor.getColumnIndexOrThrow("length");
                int md5Index = cursor.getColumnIndexOrThrow("md5");
                // Column indexes are looked up once before the loop, and getColumnIndexOrThrow
                // fails before any row is read if a column is absent. getCount sizes the list up
                // front.
                List<UriInfo> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    UriInfo info = new UriInfo(cursor.getString(uriIndex),
                            cursor.getString(compIdIndex),
                            cursor.getString(versionIndex),
                            cursor.getString(relativePathIndex),
                            cursor.getString(absolutePathIndex),
                            cursor.getLong(lengthIndex),
                            cursor.getString(md5Index));
                    list.add(info);
                }
                // The success mark is set only after every row has been read.
                vitaDatabase.setTransactionSuccessful();
                return list;
            } finally {
                // The cursor and statement are freed before the outer finally ends the
                // transaction, on both the normal and the failing path.
                cursor.close();
                statement.release();
            }
        } finally {
            vitaDatabase.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<UriInfo> list) {
        vitaDatabase.beginTransaction();
        try {
            // Each entity is deleted by key inside the one transaction, and an entity with no
            // matching row deletes nothing.
            deleteAdapter.handleMultiple(list);
            vitaDatabase.setTransactionSuccessful();
        } finally {
            vitaDatabase.endTransaction();
        }
    }

    @Override
    public void deleteByCompId(String compId) {
        // The statement is acquired before the transaction begins and handed back only after it
        // ends, so it is released even when the delete throws.
        final n_2 statement = deleteCompIdStatement.acquire();
        vitaDatabase.beginTransaction();
        try {
            // A null would bind NULL, and = NULL matches no row.
            if (compId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, compId);
            }
            statement.executeUpdateDelete();
            vitaDatabase.setTransactionSuccessful();
        } finally {
            vitaDatabase.endTransaction();
            deleteCompIdStatement.release(statement);
        }
    }
}
