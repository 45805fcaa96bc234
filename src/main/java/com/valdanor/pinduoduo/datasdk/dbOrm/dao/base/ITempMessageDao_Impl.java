/*
 * Implements the temp_message DAO against one RoomDatabase. The constructor builds an insert
 * adapter, a delete adapter, an update adapter and a reusable delete-by-clientMsgId statement, all
 * tied to that database. Each write method opens a transaction, runs its adapter or statement, and
 * marks success only after that step returns. If the step throws, the finally block ends the
 * transaction unmarked and it rolls back. Read methods take a pooled query, bind the arguments,
 * map cursor rows column by column into TempMessagePO, and close the cursor and release the query
 * in finally.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public class ITempMessageDao_Impl extends ITempMessageDao {
    /**
     * Database that every adapter and statement below is bound to; it also supplies the
     * transactions and the cursor queries.
     */
    private final RoomDatabase __db;

    /**
     * Full-row INSERT OR IGNORE, shared by both insert overloads.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTempMessagePO;

    /**
     * Deletes by primary key id only; every other field of the passed object is ignored.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTempMessagePO;

    /**
     * Rewrites every column of the row whose id matches the passed object.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTempMessagePO;

    /**
     * One compiled DELETE reused across calls. It has to be acquired and released around each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMessageByClienMsgId;

    /**
     * Only builds the adapters and the statement; no SQL is executed until a DAO method is called.
     */
    public ITempMessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTempMessagePO = new EntityInsertionAdapter<TempMessagePO>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a constraint instead of raising an error, and
                // the insert then reports -1 in place of a row id.
                return "INSERT OR IGNORE INTO `temp_message`(`id`,`localId`,`msgId`,`retryTime`,`clientMsgId`,`type`,`fromUniqueId`,`toUniqueId`,`time`,`status`,`info`,`summary`,`ext`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempMessagePO value) {
                // Object-typed fields are checked for null so that a missing value is stored as
                // SQL NULL. Primitive fields such as localId, retryTime, type, time and status are
                // bound directly.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindLong(2, value.getLocalId());
                if (value.getMsgId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMsgId());
                }
                stmt.bindLong(4, value.getRetryTime());
                if (value.getClientMsgId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getClientMsgId());
                }
                stmt.bindLong(6, value.getType());
                if (value.getFromUniqueId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFromUniqueId());
                }
                if (value.getToUniqueId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getToUniqueId());
                }
                stmt.bindLong(9, value.getTime());
                stmt.bindLong(10, value.getStatus());
                if (value.getInfo() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getInfo());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSummary());
                }
                if (value.getExt() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getExt());
                }
            }
        };
        this.__deletionAdapterOfTempMessagePO = new EntityDeletionOrUpdateAdapter<TempMessagePO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `temp_message` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempMessagePO value) {
                // A null id binds NULL, and id = NULL is never true in SQL. Such an object deletes
                // nothing and counts as 0.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfTempMessagePO = new EntityDeletionOrUpdateAdapter<TempMessagePO>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation throw. The caller then skips
                // setTransactionSuccessful, so the whole call, batch included, rolls back.
                return "UPDATE OR ABORT `temp_message` SET `id` = ?,`localId` = ?,`msgId` = ?,`retryTime` = ?,`clientMsgId` = ?,`type` = ?,`fromUniqueId` = ?,`toUniqueId` = ?,`time` = ?,`status` = ?,`info` = ?,`summary` = ?,`ext` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempMessagePO value) {
                // Positions 1 to 13 carry the new values in column order. Position 14 repeats id
                // for the WHERE clause, so each object finds its own row by id and a null id
                // updates nothing.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindLong(2, value.getLocalId());
                if (value.getMsgId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMsgId());
                }
                stmt.bindLong(4, value.getRetryTime());
                if (value.getClientMsgId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getClientMsgId());
                }
                stmt.bindLong(6, value.getType());
                if (value.getFromUniqueId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFromUniqueId());
                }
                if (value.getToUniqueId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getToUniqueId());
                }
                stmt.bindLong(9, value.getTime());
                stmt.bindLong(10, value.getStatus());
                if (value.getInfo() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getInfo());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSummary());
                }
                if (value.getExt() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getExt());
                }
                // Same id as position 1, so the row's key is written back unchanged.
                if (value.getId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteMessageByClienMsgId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from temp_message where clientMsgId = ?";
            }
        };
    }

    @Override
    public int deleteMessageByClienMsgId(String clientMsgId) {
        // Acquired before the transaction and released in finally, so the shared statement is
        // handed back even when binding or executing throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageByClienMsgId.acquire();
        __db.beginTransaction();
        try {
            // A null argument becomes clientMsgId = NULL, which matches no row, so the call
            // returns 0.
            if (clientMsgId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, clientMsgId);
            }
            // Counts removed rows; for example, two temp_message rows sharing clientMsgId "a" give
            // 2.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMessageByClienMsgId.release(_stmt);
        }
    }

    @Override
    public List<TempMessagePO> listAllTempMessage() {
        // No arguments, so the pooled query needs zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from temp_message", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are resolved once, before the loop. getColumnIndexOrThrow throws if
            // the result set lacks a named column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfRetryTime = _cursor.getColumnIndexOrThrow("retryTime");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            // Presized from the row count. An empty table yields an empty list, not null.
            final List<TempMessagePO> _result = new ArrayList<TempMessagePO>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TempMessagePO _item;
                _item = new TempMessagePO();
                final Long _tmpId;
                // Only id goes through isNull, so that a NULL column stays null in the Long field
                // instead of being read as a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
                _item.setMsgId(_cursor.getString(_cursorIndexOfMsgId));
                _item.setRetryTime(_cursor.getInt(_cursorIndexOfRetryTime));
                _item.setClientMsgId(_cursor.getString(_cursorIndexOfClientMsgId));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setFromUniqueId(_cursor.getString(_cursorIndexOfFromUniqueId));
                _item.setToUniqueId(_cursor.getString(_cursorIndexOfToUniqueId));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _item.setInfo(_cursor.getString(_cursorIndexOfInfo));
                _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _item.setExt(_cursor.getString(_cursorIndexOfExt));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object returns to the pool, and both steps run
            // even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TempMessagePO listMessageByClientMsgId(String clientMsgId) {
        // Pooled query with one bind slot, for clientMsgId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from temp_message where clientMsgId = ? LIMIT 1", 1);
        // A null argument compares clientMsgId = NULL, which matches nothing, so the method
        // returns null.
        if (clientMsgId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, clientMsgId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfRetryTime = _cursor.getColumnIndexOrThrow("retryTime");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final TempMessagePO _result;
            // moveToFirst is false when no row matched, which yields null. LIMIT 1 means at most
            // one of several rows sharing the clientMsgId is mapped.
            if (_cursor.moveToFirst()) {
                _result = new TempMessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
                _result.setMsgId(_cursor.getString(_cursorIndexOfMsgId));
                _result.setRetryTime(_cursor.getInt(_cursorIndexOfRetryTime));
                _result.setClientMsgId(_cursor.getString(_cursorIndexOfClientMsgId));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFromUniqueId(_cursor.getString(_cursorIndexOfFromUniqueId));
                _result.setToUniqueId(_cursor.getString(_cursorIndexOfToUniqueId));
                _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.setInfo(_cursor.getString(_cursorIndexOfInfo));
                _result.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _result.setExt(_cursor.getString(_cursorIndexOfExt));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TempMessagePO listMessageByLocalId(long localId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from temp_message where localId = ? LIMIT 1", 1);
        // localId is a primitive long, so no null branch is needed and 0 is looked up like any
        // other value.
        _statement.bindLong(1, localId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfRetryTime = _cursor.getColumnIndexOrThrow("retryTime");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final TempMessagePO _result;
            // Returns null when no row has this localId.
            if (_cursor.moveToFirst()) {
                _result = new TempMessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
                _result.setMsgId(_cursor.getString(_cursorIndexOfMsgId));
                _result.setRetryTime(_cursor.getInt(_cursorIndexOfRetryTime));
                _result.setClientMsgId(_cursor.getString(_cursorIndexOfClientMsgId));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFromUniqueId(_cursor.getString(_cursorIndexOfFromUniqueId));
                _result.setToUniqueId(_cursor.getString(_cursorIndexOfToUniqueId));
                _result.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.setInfo(_cursor.getString(_cursorIndexOfInfo));
                _result.setSummary(_cursor.getString(_cursorIndexOfSummary));
                _result.setExt(_cursor.getString(_cursorIndexOfExt));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int delete(TempMessagePO po) {
        int total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows the DELETE removed, 0 when the id matches nothing.
            total += __deletionAdapterOfTempMessagePO.handle(po);
            // Marked successful only after handle returns, so a failure makes endTransaction roll
            // back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public long insert(TempMessagePO po) {
        // Keeps 0 only if insertAndReturnId throws, and in that case the exception escapes and
        // nothing is returned.
        long result = 0;
        __db.beginTransaction();
        try {
            // Row id of the new row, or -1 when OR IGNORE skipped it.
            result = __insertionAdapterOfTempMessagePO.insertAndReturnId(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return result;
    }

    @Override
    public int update(TempMessagePO po) {
        int total = 0;
        __db.beginTransaction();
        try {
            // Number of rows changed; 0 when no row carries the object's id.
            total += __updateAdapterOfTempMessagePO.handle(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public void upsert(TempMessagePO po) {
        __db.beginTransaction();
        try {
            // Whatever the superclass upsert executes runs inside this transaction, so its steps
            // commit or roll back together.
            super.upsert(po);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(List<TempMessagePO> pos) {
        int total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per element and sums the affected rows. For
            // example, three objects of which one has no matching id give 2. All deletions share
            // one transaction, so an exception undoes the earlier ones.
            total += __deletionAdapterOfTempMessagePO.handleMultiple(pos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public List<Long> insert(List<TempMessagePO> poList) {
        // Stays null only if an exception escapes, and then it is not returned.
        List<Long> result = null;
        __db.beginTransaction();
        try {
            // One id per element, in list order, with -1 for each row skipped by OR IGNORE. For
            // example, inserting two objects where the second conflicts gives [newId, -1].
            result = __insertionAdapterOfTempMessagePO.insertAndReturnIdsList(poList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return result;
    }

    @Override
    public int update(List<TempMessagePO> poList) {
        int total = 0;
        __db.beginTransaction();
        try {
            // Summed changed-row count over the list, all within one transaction, so a constraint
            // abort on any element undoes the others.
            total += __updateAdapterOfTempMessagePO.handleMultiple(poList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public void upsert(List<TempMessagePO> poList) {
        __db.beginTransaction();
        try {
            // Batch upsert inside one transaction, like the single-object overload.
            super.upsert(poList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
