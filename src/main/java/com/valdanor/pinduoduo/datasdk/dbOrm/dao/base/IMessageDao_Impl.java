/*
 * Maps MessagePO objects to rows of the `message` table in a Room database and back. The
 * constructor builds three entity adapters (insert-or-ignore, delete by id, update by id) and one
 * shared delete statement, all bound to the same RoomDatabase. Write methods run through those
 * adapters between beginTransaction and endTransaction, marking success only after the work
 * returns, so a thrown exception rolls the write back. Read methods each acquire a pooled
 * RoomSQLiteQuery, bind arguments in placeholder order, copy each column by name into a new
 * MessagePO, then close the cursor and release the query in a finally block. Conversation queries
 * match one uniqueId against either fromUniqueId or toUniqueId, and paging queries step forward or
 * backward from an id or msgId with a caller-supplied LIMIT.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Extends the abstract IMessageDao, supplying the SQL for each declared operation; the two upsert
 * overrides add only a transaction around the superclass logic, and every member works through the
 * single database handle given to the constructor.
 */
public class IMessageDao_Impl extends IMessageDao {
    /**
     * Database every statement and query runs on; its beginTransaction, setTransactionSuccessful
     * and endTransaction calls bracket each write, so all writes here share its transaction state.
     */
    private final RoomDatabase __db;
    /**
     * Inserts one or many MessagePO rows with INSERT OR IGNORE, so a row that conflicts with a
     * constraint is skipped without raising an exception and the surrounding transaction still
     * commits.
     */
    private final EntityInsertionAdapter<MessagePO> __insertionAdapterOfMessagePO;
    /**
     * Deletes rows matched on `id` alone; every other field of the passed MessagePO is ignored, so
     * a partly filled object with the right id is enough.
     */
    private final EntityDeletionOrUpdateAdapter<MessagePO> __deletionAdapterOfMessagePO;
    /**
     * Rewrites all eleven columns of the row whose `id` equals the object's id; it never inserts,
     * so a missing row simply counts as zero changed.
     */
    private final EntityDeletionOrUpdateAdapter<MessagePO> __updateAdapterOfMessagePO;
    /**
     * Fixed DELETE kept as a shared statement so repeated calls can reuse one compiled statement;
     * each use must acquire it and hand it back with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessageByUniqueId;
    /**
     * Builds the adapters and the shared statement around the given database handle; later calls
     * compile and run their SQL through these objects against that same database.
     */
    public IMessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The eleven `?` in the INSERT map one to one to bind positions 1 through 11 in bind
        // below, in the same column order, so adding or moving a column means changing the SQL and
        // every bind index together.
        this.__insertionAdapterOfMessagePO = new EntityInsertionAdapter<MessagePO>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE leaves an existing conflicting row untouched and drops the new one;
                // insert(...) then gets the statement's insert result back instead of an
                // exception, so a skipped row is only visible through that returned value.
                return "INSERT OR IGNORE INTO `message`(`id`,`msgId`,`clientMsgId`,`type`,`fromUniqueId`,`toUniqueId`,`time`,`status`,`info`,`summary`,`ext`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Nullable object fields bind SQL NULL when absent and a value otherwise; type, time
            // and status are bound with bindLong without any null check.
            @Override
            public void bind(SupportSQLiteStatement stmt, MessagePO value) {
                // A null id binds NULL into `id`; what value the stored row then receives depends
                // on how the table declares that column, which this class does not define.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getMsgId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMsgId());
                }
                if (value.getClientMsgId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getClientMsgId());
                }
                // type is bound as a long; an int value widens without loss, so a type of 3 is
                // stored as 3.
                stmt.bindLong(4, value.getType());
                if (value.getFromUniqueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFromUniqueId());
                }
                if (value.getToUniqueId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getToUniqueId());
                }
                // time and status take the same unchecked path as type, so they always receive a
                // number and never NULL.
                stmt.bindLong(7, value.getTime());
                stmt.bindLong(8, value.getStatus());
                if (value.getInfo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getInfo());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSummary());
                }
                if (value.getExt() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getExt());
                }
            }
        };
        // Binds only the id, so two objects that differ in every other field but share an id
        // delete the same row.
        this.__deletionAdapterOfMessagePO = new EntityDeletionOrUpdateAdapter<MessagePO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `message` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessagePO value) {
                // With a null id the WHERE becomes `id` = NULL, which is never true in SQL, so the
                // delete affects zero rows and contributes 0 to the returned count.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // Every column is written from the object, so any field left null or at its default on the
        // object overwrites the stored value; there is no partial update path here.
        this.__updateAdapterOfMessagePO = new EntityDeletionOrUpdateAdapter<MessagePO>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict raise an exception that ends this
                // statement; in update(...) that exception skips setTransactionSuccessful, so
                // endTransaction rolls back the whole transaction.
                return "UPDATE OR ABORT `message` SET `id` = ?,`msgId` = ?,`clientMsgId` = ?,`type` = ?,`fromUniqueId` = ?,`toUniqueId` = ?,`time` = ?,`status` = ?,`info` = ?,`summary` = ?,`ext` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessagePO value) {
                // Position 1 sets `id` to the object's own id while position 12 matches that same
                // id in the WHERE clause, so the key value never changes through this adapter.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getMsgId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMsgId());
                }
                if (value.getClientMsgId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getClientMsgId());
                }
                stmt.bindLong(4, value.getType());
                if (value.getFromUniqueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFromUniqueId());
                }
                if (value.getToUniqueId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getToUniqueId());
                }
                stmt.bindLong(7, value.getTime());
                stmt.bindLong(8, value.getStatus());
                if (value.getInfo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getInfo());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSummary());
                }
                if (value.getExt() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getExt());
                }
                // Twelfth placeholder is the WHERE key; a null id here makes the WHERE match no
                // row, so nothing is updated and the count for this object is 0.
                if (value.getId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getId());
                }
            }
        };
        // A SharedSQLiteStatement fits here because the SQL has no variable parts, letting
        // repeated calls reuse one compiled statement instead of building a new query each time.
        this.__preparedStmtOfDeleteAllMessageByUniqueId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both placeholders receive the same uniqueId, so one statement removes the
                // messages that party sent and those it received.
                final String _query = "DELETE FROM  message where fromUniqueId = ? OR toUniqueId = ?";
                return _query;
            }
        };
    }

    /**
     * Deletes every message where uniqueId is either sender or receiver and returns the number of
     * rows removed; with three rows from A to B and two rows from B to C, passing B removes all
     * five and returns 5.
     */
    @Override
    public int deleteAllMessageByUniqueId(final String uniqueId) {
        // The statement is taken out before the transaction and handed back only in finally, after
        // endTransaction, so it is returned to the shared holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessageByUniqueId.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null uniqueId binds NULL to both placeholders; since a comparison with NULL is
            // never true, the call deletes nothing and returns 0.
            if (uniqueId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, uniqueId);
            }
            // Second placeholder gets the same value because the SQL tests it against two
            // different columns.
            _argIndex = 2;
            if (uniqueId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, uniqueId);
            }
            // executeUpdateDelete returns how many rows this DELETE removed, which becomes the
            // method's result.
            final int _result = _stmt.executeUpdateDelete();
            // Success is marked only after the delete returns, so an exception leaves the
            // transaction unmarked and endTransaction then undoes any partial work.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllMessageByUniqueId.release(_stmt);
        }
    }

    /**
     * Returns the smallest msgId among messages the uniqueId sent or received. min() skips rows
     * whose msgId is NULL, and over zero matching rows it still yields one row whose single value
     * is NULL rather than an empty result.
     */
    @Override
    public String getConvMinMsgId(final String uniqueId) {
        final String _sql = "SELECT min(msgId) from message where fromUniqueId = ? OR toUniqueId = ? ";
        // acquire takes the SQL and its placeholder count, 2 here; the query object comes from a
        // shared pool and must go back through release once reading is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final String _result;
            if(_cursor.moveToFirst()) {
                // Column 0 is read because the aggregate SELECT returns exactly one column.
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both sit in finally so an
            // exception while reading still frees them.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the smallest id across the whole table rather than within one conversation; over an
     * empty table min(id) yields a NULL value, and the number read back from it depends on how the
     * Cursor implementation treats NULL in getLong.
     */
    @Override
    public long getMinId() {
        final String _sql = "SELECT min(id) from message ";
        // Zero bind arguments because this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to size messages from the uniqueId's conversation whose msgId is greater than the
     * given msgId and whose sender is not fromUniqueId, in ascending msgId order. With msgIds m1
     * to m5 in the conversation, m3 sent by fromUniqueId, msgId m1 and size 2, the result is m2
     * then m4.
     */
    @Override
    public List<MessagePO> getNotFromMeMessageAfterMsgId(final String uniqueId,
                                                            final String fromUniqueId, final String msgId, final int size) {
        // `fromUniqueId != ?` evaluates to NULL, not true, when a row's fromUniqueId is NULL, so
        // such rows are left out along with those sent by fromUniqueId.
        final String _sql = "SELECT * from message where   msgId > ? AND (fromUniqueId = ? OR toUniqueId = ?) AND fromUniqueId != ?  order by  msgId ASC  LIMIT ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        // Placeholder order differs from parameter order: msgId goes first, then uniqueId twice,
        // then fromUniqueId, then size; the bind indexes follow the SQL text, not the method
        // signature.
        int _argIndex = 1;
        // A null msgId makes `msgId > NULL` never true, so the method returns an empty list.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 3;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 4;
        // A null fromUniqueId makes the != test NULL for every row, which also yields an empty
        // list.
        if (fromUniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fromUniqueId);
        }
        _argIndex = 5;
        // size becomes the LIMIT; 0 returns an empty list, and in SQLite a negative LIMIT removes
        // the upper bound so every matching row comes back.
        _statement.bindLong(_argIndex, size);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop rather than per row;
            // getColumnIndexOrThrow throws if a name is absent from the `SELECT *` result, so
            // renaming a table column surfaces here.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            // getCount sizes the list up front so adding each row never forces the list to grow.
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and an empty cursor leaves the list empty rather than null.
            while(_cursor.moveToNext()) {
                final MessagePO _item;
                _item = new MessagePO();
                final Long _tmpId;
                // id is read into a boxed Long after an isNull check so a NULL stays null instead
                // of becoming a number; the other columns have no such check.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpMsgId;
                // String columns are copied straight from getString into the matching setter.
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                // type, time and status feed primitive setters, so they are read with getInt or
                // getLong.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.setExt(_tmpExt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the conversation's message with the highest id, or null when uniqueId appears in no
     * row; the upper-case `ID` in the SQL names the `id` column because SQLite identifiers are
     * case-insensitive.
     */
    @Override
    public MessagePO listLastMessageByUniqueId(final String uniqueId) {
        final String _sql = "SELECT * from message where fromUniqueId = ? OR toUniqueId = ? order by ID DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null uniqueId matches no row, so the method returns null.
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final MessagePO _result;
            // LIMIT 1 leaves at most one row, so a single moveToFirst decides between building one
            // MessagePO and returning null.
            if(_cursor.moveToFirst()) {
                _result = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _result.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _result.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _result.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _result.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _result.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _result.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _result.setExt(_tmpExt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Pages forward through a conversation by row id: ids strictly greater than id, ascending, at
     * most size. With conversation ids 5, 7, 9 and 12, id 7 and size 2 give 9 then 12, and passing
     * the last id of one page fetches the next page.
     */
    @Override
    public List<MessagePO> listMessageAfterId(final long id, final String uniqueId,
                                                 final int size) {
        final String _sql = "SELECT * from message where  ID > ? AND (fromUniqueId = ? OR toUniqueId = ? )  order by ID ASC LIMIT ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // id is a primitive long, so there is no null case; the strict > keeps the anchor row
        // itself out of the result.
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 3;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 4;
        // size caps the number of rows through LIMIT; a page shorter than size means no later
        // matching rows exist at query time.
        _statement.bindLong(_argIndex, size);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            // Each row becomes a new MessagePO added to a new list, so changing the returned
            // objects does not touch the database until they are passed to update.
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessagePO _item;
                _item = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.setExt(_tmpExt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same forward paging as listMessageAfterId but keyed and ordered on msgId, which is bound as
     * a string; rows whose msgId is NULL never satisfy `msgId > ?` and are skipped.
     */
    @Override
    public List<MessagePO> listMessageAfterMsgId(final String msgId, final String uniqueId,
                                                    final int size) {
        final String _sql = "SELECT * from message where  msgId > ? AND ( fromUniqueId = ? OR toUniqueId = ? )  order by msgId ASC LIMIT ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // A null msgId makes every comparison unknown, so the list comes back empty.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 3;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 4;
        _statement.bindLong(_argIndex, size);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessagePO _item;
                _item = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.setExt(_tmpExt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Pages backward: ids strictly below id, newest first, at most size. With conversation ids 5,
     * 7, 9 and 12, id 12 and size 2 give 9 then 7, so a caller that shows oldest first must
     * reverse the list.
     */
    @Override
    public List<MessagePO> listMessageBeforeId(final long id, final String uniqueId,
                                                  final int size) {
        // DESC together with LIMIT takes the size rows nearest below id; ascending order here
        // would instead return the oldest rows of the conversation.
        final String _sql = "SELECT * from message where  ID < ? AND (fromUniqueId = ? OR toUniqueId = ? )  order by ID DESC LIMIT ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // Passing the smallest id from the previous page continues the walk further back without
        // repeating that row.
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 3;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 4;
        _statement.bindLong(_argIndex, size);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessagePO _item;
                _item = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.setExt(_tmpExt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * msgId counterpart of listMessageBeforeId: strictly smaller msgId, descending, at most size
     * rows, so the result runs from newest to oldest.
     */
    @Override
    public List<MessagePO> listMessageBeforeMsgId(final String msgId, final String uniqueId,
                                                     final int size) {
        // The strict < leaves the anchor message out, so paging with the last msgId already seen
        // does not return it again.
        final String _sql = "SELECT * from message where  msgId < ? AND (fromUniqueId = ? OR toUniqueId = ? )  order by msgId DESC LIMIT ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // A null msgId yields no rows, giving an empty list.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        _argIndex = 2;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 3;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        _argIndex = 4;
        _statement.bindLong(_argIndex, size);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessagePO _item;
                _item = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.setExt(_tmpExt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fetches every row whose clientMsgId appears in the list; the SQL is built per call because
     * the number of placeholders equals the list size. With a, b and c the SQL ends in `in
     * (?,?,?)`, with a bound to 1, b to 2 and c to 3.
     */
    @Override
    public List<MessagePO> listMessageByClientIdList(final List<String> clientMsgIdList) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * from message where clientMsgId in (");
        // A null list throws NullPointerException here, before any SQL is built or run.
        final int _inputSize = clientMsgIdList.size();
        // appendPlaceholders writes n comma-separated `?`; an empty list produces `in ()`, which
        // SQLite accepts and which matches no row, so the result is an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the placeholder count so that acquire sizes its bind slots
        // to match the SQL.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Iteration order fixes bind positions, so element i goes to placeholder i+1; a null
        // element binds NULL, which IN never matches, so it adds no rows.
        for (String _item: clientMsgIdList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // With no ORDER BY, rows come back in whatever order SQLite produces rather than list
        // order, and a value repeated in the list does not repeat rows.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            // Capacity comes from the cursor rather than the input list, since a value may match
            // no row or several rows.
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessagePO _item_1;
                _item_1 = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item_1.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item_1.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item_1.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item_1.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item_1.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item_1.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item_1.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item_1.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item_1.setExt(_tmpExt);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one row by id and returns it, or null when no row has that id.
     */
    @Override
    public MessagePO listMessageById(final long id) {
        final String _sql = "SELECT * from message where id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final MessagePO _result;
            // moveToFirst returns false on an empty cursor, which leads to the null result.
            if(_cursor.moveToFirst()) {
                _result = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _result.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _result.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _result.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _result.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _result.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _result.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _result.setExt(_tmpExt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same placeholder-list pattern as listMessageByClientIdList, matched on id with each element
     * bound as a long.
     */
    @Override
    public List<MessagePO> listMessageByIdList(final List<Long> idList) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * from message where id in (");
        // idList must be non-null; its size sets both the placeholder count and the bind count.
        final int _inputSize = idList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Unboxing happens only on the non-null branch, so a null element binds NULL instead of
        // throwing.
        for (Long _item: idList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessagePO _item_1;
                _item_1 = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item_1.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item_1.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item_1.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item_1.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item_1.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item_1.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item_1.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item_1.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item_1.setExt(_tmpExt);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-row lookup by msgId; if several rows share a msgId, LIMIT 1 returns one of them, and
     * with no ORDER BY the choice is not defined by this query.
     */
    @Override
    public MessagePO listMessageByMsgId(final String msgId) {
        final String _sql = "SELECT * from message where msgId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null msgId matches nothing, so the method returns null.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final MessagePO _result;
            if(_cursor.moveToFirst()) {
                _result = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _result.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _result.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _result.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _result.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _result.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _result.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _result.setExt(_tmpExt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Placeholder-list lookup on msgId, built the same way as the client id version; the result
     * may hold fewer rows than the list when some msgIds are absent.
     */
    @Override
    public List<MessagePO> listMessageByMsgIdList(final List<String> msgIdList) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * from message where msgId in (");
        // msgIdList must be non-null; its size fixes how many `?` are appended and how many values
        // are bound.
        final int _inputSize = msgIdList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Element order decides bind position; a null element binds NULL and matches nothing.
        for (String _item: msgIdList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfClientMsgId = _cursor.getColumnIndexOrThrow("clientMsgId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfFromUniqueId = _cursor.getColumnIndexOrThrow("fromUniqueId");
            final int _cursorIndexOfToUniqueId = _cursor.getColumnIndexOrThrow("toUniqueId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final List<MessagePO> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessagePO _item_1;
                _item_1 = new MessagePO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpMsgId;
                _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                _item_1.setMsgId(_tmpMsgId);
                final String _tmpClientMsgId;
                _tmpClientMsgId = _cursor.getString(_cursorIndexOfClientMsgId);
                _item_1.setClientMsgId(_tmpClientMsgId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final String _tmpFromUniqueId;
                _tmpFromUniqueId = _cursor.getString(_cursorIndexOfFromUniqueId);
                _item_1.setFromUniqueId(_tmpFromUniqueId);
                final String _tmpToUniqueId;
                _tmpToUniqueId = _cursor.getString(_cursorIndexOfToUniqueId);
                _item_1.setToUniqueId(_tmpToUniqueId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item_1.setTime(_tmpTime);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item_1.setStatus(_tmpStatus);
                final String _tmpInfo;
                _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                _item_1.setInfo(_tmpInfo);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item_1.setSummary(_tmpSummary);
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item_1.setExt(_tmpExt);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes by the object's id inside a transaction and returns the number of rows removed,
     * which is 0 when no row has that id or the id is null.
     */
    @Override
    public int delete(final MessagePO message) {
        __db.beginTransaction();
        try {
            // handle binds the object through the deletion adapter and runs its DELETE, returning
            // the rows affected.
            final int _total = __deletionAdapterOfMessagePO.handle(message);
            // Reached only if handle returned normally; otherwise endTransaction rolls the delete
            // back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts one row with INSERT OR IGNORE inside a transaction and returns what
     * insertAndReturnId reports for that row, the new row id when the insert succeeds.
     */
    @Override
    public long insert(final MessagePO message) {
        __db.beginTransaction();
        try {
            // A constraint conflict skips the row without an exception, so the transaction still
            // commits and the caller learns of the skip only from this value.
            final long _result = __insertionAdapterOfMessagePO.insertAndReturnId(message);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row with the object's id and returns the number of rows
     * changed; a missing row gives 0 rather than creating one.
     */
    @Override
    public int update(final MessagePO message) {
        __db.beginTransaction();
        try {
            // A conflict under OR ABORT throws out of handle before setTransactionSuccessful, so
            // endTransaction rolls the update back.
            final int _total = __updateAdapterOfMessagePO.handle(message);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the superclass upsert inside one transaction so every write it makes commits together
     * or, if it throws, none of them do.
     */
    @Override
    public void upsert(final MessagePO item) {
        __db.beginTransaction();
        try {
            // Any transaction begun by calls made inside super.upsert nests within this one on the
            // same database handle.
            super.upsert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes each listed object by id in one transaction and returns the summed count; three
     * objects of which only two ids exist in the table return 2.
     */
    @Override
    public int delete(final List<MessagePO> messageList) {
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the DELETE once per element, adding up the counts; an
            // exception on any element stops the loop and the whole batch rolls back.
            final int _total = __deletionAdapterOfMessagePO.handleMultiple(messageList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the list in one transaction and returns one value per element in list order, so a
     * row skipped by OR IGNORE still occupies its slot in the returned list.
     */
    @Override
    public List<Long> insert(final List<MessagePO> messageList) {
        __db.beginTransaction();
        try {
            // All inserts share one transaction, so an exception partway through also rolls back
            // the inserts this call made for earlier elements.
            final List<Long> _result = __insertionAdapterOfMessagePO.insertAndReturnIdsList(messageList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates each element by id in one transaction and returns the total rows changed; an abort
     * on any element rolls back the updates already made for earlier ones.
     */
    @Override
    public int update(final List<MessagePO> messageList) {
        __db.beginTransaction();
        try {
            // Elements whose id is null or not present contribute 0 to the total instead of
            // failing the batch.
            final int _total = __updateAdapterOfMessagePO.handleMultiple(messageList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * List form of upsert with the same single-transaction wrapping around the superclass call.
     */
    @Override
    public void upsert(final List<MessagePO> items) {
        __db.beginTransaction();
        try {
            // setTransactionSuccessful runs only when super.upsert returns normally, so a failure
            // on any item discards the writes made for all items.
            super.upsert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
