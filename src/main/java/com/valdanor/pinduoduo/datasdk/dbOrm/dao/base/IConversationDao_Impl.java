/*
 * Stores and reads conversation rows in an SQLite table named conversation through Room, mapping
 * each ConversationPO field to one of seventeen columns. The constructor builds three statement
 * adapters over one RoomDatabase: insert-or-ignore, delete by id, and update by id. Each write
 * method runs its adapter call, or the superclass upsert, inside a transaction that commits only
 * if setTransactionSuccessful is reached before endTransaction. Each query method acquires a
 * pooled RoomSQLiteQuery and binds its arguments. It then copies cursor columns by name into new
 * ConversationPO objects and closes the cursor and releases the statement in a finally block.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.ConversationPO;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The database and all three adapters are created once in the constructor and reused by every
 * call, so the adapters' SQL text is fixed for the life of the object.
 */
public class IConversationDao_Impl extends IConversationDao {
    /**
     * Every transaction and query in this class goes through this one database, so the adapters'
     * statements and the read queries see the same connection state.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfConversationPO;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConversationPO;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfConversationPO;

    public IConversationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Placeholder n in the insert and update statements is the nth column in the column list,
        // so bind must use the same 1-to-17 order; adding a column means changing the SQL, the
        // bind calls, and every read loop together.
        this.__insertionAdapterOfConversationPO = new EntityInsertionAdapter<ConversationPO>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that breaks a uniqueness or key constraint is skipped
                // without an error, and insertAndReturnId then reports -1 for it instead of a row
                // id.
                return "INSERT OR IGNORE INTO `conversation`(`id`,`uniqueId`,`nickName`,`logo`,`draft`,`isPin`,`remindType`,`unreadCount`,`lastLocalId`,`lastMsgId`,`lastReadLocalId`,`lastReadMsgId`,`displayTime`,`updateTime`,`summary`,`lastMessageStatus`,`ext`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConversationPO value) {
                // Reference-typed fields are checked for null and bound as SQL NULL, because
                // bindString and bindLong cannot take a Java null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUniqueId());
                }
                if (value.getNickName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNickName());
                }
                if (value.getLogo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLogo());
                }
                if (value.getDraft() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDraft());
                }
                // These values are bound with no null check, so their getters must always yield a
                // value for bind to succeed.
                stmt.bindLong(6, value.getIsPin());
                stmt.bindLong(7, value.getRemindType());
                stmt.bindLong(8, value.getUnreadCount());
                stmt.bindLong(9, value.getLastLocalId());
                if (value.getLastMsgId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLastMsgId());
                }
                stmt.bindLong(11, value.getLastReadLocalId());
                if (value.getLastReadMsgId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLastReadMsgId());
                }
                stmt.bindLong(13, value.getDisplayTime());
                stmt.bindLong(14, value.getUpdateTime());
                if (value.getSummary() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSummary());
                }
                stmt.bindLong(16, value.getLastMessageStatus());
                if (value.getExt() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getExt());
                }
            }
        };
        this.__deletionAdapterOfConversationPO = new EntityDeletionOrUpdateAdapter<ConversationPO>(__db) {
            @Override
            public String createQuery() {
                // Only the id is used to find the row; every other field of the passed object is
                // ignored.
                return "DELETE FROM `conversation` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConversationPO value) {
                // A null id binds NULL, and "id = NULL" is never true in SQL, so such an item
                // deletes nothing and adds 0 to the count.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfConversationPO = new EntityDeletionOrUpdateAdapter<ConversationPO>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception. The
                // row is found by id, and id is also rewritten in SET with the same value.
                return "UPDATE OR ABORT `conversation` SET `id` = ?,`uniqueId` = ?,`nickName` = ?,`logo` = ?,`draft` = ?,`isPin` = ?,`remindType` = ?,`unreadCount` = ?,`lastLocalId` = ?,`lastMsgId` = ?,`lastReadLocalId` = ?,`lastReadMsgId` = ?,`displayTime` = ?,`updateTime` = ?,`summary` = ?,`lastMessageStatus` = ?,`ext` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConversationPO value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUniqueId());
                }
                if (value.getNickName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNickName());
                }
                if (value.getLogo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLogo());
                }
                if (value.getDraft() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDraft());
                }
                stmt.bindLong(6, value.getIsPin());
                stmt.bindLong(7, value.getRemindType());
                stmt.bindLong(8, value.getUnreadCount());
                stmt.bindLong(9, value.getLastLocalId());
                if (value.getLastMsgId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLastMsgId());
                }
                stmt.bindLong(11, value.getLastReadLocalId());
                if (value.getLastReadMsgId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLastReadMsgId());
                }
                stmt.bindLong(13, value.getDisplayTime());
                stmt.bindLong(14, value.getUpdateTime());
                if (value.getSummary() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSummary());
                }
                stmt.bindLong(16, value.getLastMessageStatus());
                if (value.getExt() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getExt());
                }
                // Parameter 18 feeds the WHERE clause with the same id as parameter 1, so an
                // update can never move a row to a new id. A null id matches no row and changes
                // nothing.
                if (value.getId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getId());
                }
            }
        };
    }

    @Override
    public long insert(ConversationPO item) {
        // The transaction groups the insert with its commit; if the adapter throws, endTransaction
        // runs without setTransactionSuccessful and the work is rolled back.
        this.__db.beginTransaction();
        try {
            // Yields the new row id, or -1 when OR IGNORE skipped the row.
            long _result = this.__insertionAdapterOfConversationPO.insertAndReturnId(item);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(List<ConversationPO> items) {
        this.__db.beginTransaction();
        try {
            // Returns one id per input item in input order, with -1 for skipped items. All inserts
            // share one transaction, so an exception part way through rolls back the earlier ones
            // too.
            List<Long> _result = this.__insertionAdapterOfConversationPO.insertAndReturnIdsList(items);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int delete(List<ConversationPO> items) {
        this.__db.beginTransaction();
        try {
            // handleMultiple sums the rows each delete changed. For example, deleting three items
            // where one id has no row returns 2.
            int _total = 0 + this.__deletionAdapterOfConversationPO.handleMultiple(items);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int delete(ConversationPO item) {
        this.__db.beginTransaction();
        try {
            // Returns 1 if a row with that id existed, else 0.
            int _total = 0 + this.__deletionAdapterOfConversationPO.handle(item);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(List<ConversationPO> items) {
        this.__db.beginTransaction();
        try {
            // The total counts rows actually changed, not items passed. For example, updating four
            // items of which one has no stored row returns 3.
            int _total = 0 + this.__updateAdapterOfConversationPO.handleMultiple(items);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(ConversationPO item) {
        this.__db.beginTransaction();
        try {
            // Returns 0 when no row has this item's id, so callers can detect that the update did
            // not apply.
            int _total = 0 + this.__updateAdapterOfConversationPO.handle(item);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void upsert(List<ConversationPO> items) {
        this.__db.beginTransaction();
        try {
            // Whatever steps the superclass upsert takes are committed together. An exception from
            // it skips setTransactionSuccessful, so endTransaction rolls them all back.
            super.upsert(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void upsert(ConversationPO item) {
        this.__db.beginTransaction();
        try {
            // Same all-or-nothing wrapping as the list form, applied to a single item.
            super.upsert(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<ConversationPO> listALLConversation() {
        // No filter and no ORDER BY, so the whole table is read and row order is whatever SQLite
        // returns.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from conversation", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // raises IllegalArgumentException if the table lacks any named column, so a schema
            // missing one fails here before any row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniqueId");
            int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
            int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
            int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("draft");
            int _cursorIndexOfIsPin = _cursor.getColumnIndexOrThrow("isPin");
            int _cursorIndexOfRemindType = _cursor.getColumnIndexOrThrow("remindType");
            int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
            int _cursorIndexOfLastLocalId = _cursor.getColumnIndexOrThrow("lastLocalId");
            int _cursorIndexOfLastMsgId = _cursor.getColumnIndexOrThrow("lastMsgId");
            int _cursorIndexOfLastReadLocalId = _cursor.getColumnIndexOrThrow("lastReadLocalId");
            int _cursorIndexOfLastReadMsgId = _cursor.getColumnIndexOrThrow("lastReadMsgId");
            int _cursorIndexOfDisplayTime = _cursor.getColumnIndexOrThrow("displayTime");
            int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            int _cursorIndexOfLastMessageStatus = _cursor.getColumnIndexOrThrow("lastMessageStatus");
            int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            // getCount only presizes the list; an empty table gives an empty list, never null.
            List<ConversationPO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ConversationPO item = new ConversationPO();
                // id is read through isNull so that a stored NULL stays a null Long instead of a
                // number. The other columns are passed straight through from getString, getInt or
                // getLong.
                item.setId(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
                item.setNickName(_cursor.getString(_cursorIndexOfNickName));
                item.setLogo(_cursor.getString(_cursorIndexOfLogo));
                item.setDraft(_cursor.getString(_cursorIndexOfDraft));
                item.setIsPin(_cursor.getInt(_cursorIndexOfIsPin));
                item.setRemindType(_cursor.getInt(_cursorIndexOfRemindType));
                item.setUnreadCount(_cursor.getInt(_cursorIndexOfUnreadCount));
                item.setLastLocalId(_cursor.getLong(_cursorIndexOfLastLocalId));
                item.setLastMsgId(_cursor.getString(_cursorIndexOfLastMsgId));
                item.setLastReadLocalId(_cursor.getLong(_cursorIndexOfLastReadLocalId));
                item.setLastReadMsgId(_cursor.getString(_cursorIndexOfLastReadMsgId));
                item.setDisplayTime(_cursor.getLong(_cursorIndexOfDisplayTime));
                item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                item.setLastMessageStatus(_cursor.getInt(_cursorIndexOfLastMessageStatus));
                item.setExt(_cursor.getString(_cursorIndexOfExt));
                _result.add(item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the statement back to Room's pool happens even
            // if mapping throws; skipping release would leave the pooled query unreturned.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ConversationPO listConvByUniqueId(String uniqueId) {
        ConversationPO _result;
        // LIMIT 1 returns at most one row even if several rows share the uniqueId, and which one
        // is not fixed because there is no ORDER BY.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from conversation where uniqueId = ? LIMIT 1", 1);
        // A null argument binds NULL, and "uniqueId = NULL" matches no row, so the method returns
        // null for it.
        if (uniqueId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uniqueId);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniqueId");
            int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
            int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
            int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("draft");
            int _cursorIndexOfIsPin = _cursor.getColumnIndexOrThrow("isPin");
            int _cursorIndexOfRemindType = _cursor.getColumnIndexOrThrow("remindType");
            int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
            int _cursorIndexOfLastLocalId = _cursor.getColumnIndexOrThrow("lastLocalId");
            int _cursorIndexOfLastMsgId = _cursor.getColumnIndexOrThrow("lastMsgId");
            int _cursorIndexOfLastReadLocalId = _cursor.getColumnIndexOrThrow("lastReadLocalId");
            int _cursorIndexOfLastReadMsgId = _cursor.getColumnIndexOrThrow("lastReadMsgId");
            int _cursorIndexOfDisplayTime = _cursor.getColumnIndexOrThrow("displayTime");
            int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            int _cursorIndexOfLastMessageStatus = _cursor.getColumnIndexOrThrow("lastMessageStatus");
            int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            // moveToFirst is false when no row matched, which is how a miss becomes a null return
            // rather than an exception.
            if (_cursor.moveToFirst()) {
                ConversationPO item = new ConversationPO();
                item.setId(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
                item.setNickName(_cursor.getString(_cursorIndexOfNickName));
                item.setLogo(_cursor.getString(_cursorIndexOfLogo));
                item.setDraft(_cursor.getString(_cursorIndexOfDraft));
                item.setIsPin(_cursor.getInt(_cursorIndexOfIsPin));
                item.setRemindType(_cursor.getInt(_cursorIndexOfRemindType));
                item.setUnreadCount(_cursor.getInt(_cursorIndexOfUnreadCount));
                item.setLastLocalId(_cursor.getLong(_cursorIndexOfLastLocalId));
                item.setLastMsgId(_cursor.getString(_cursorIndexOfLastMsgId));
                item.setLastReadLocalId(_cursor.getLong(_cursorIndexOfLastReadLocalId));
                item.setLastReadMsgId(_cursor.getString(_cursorIndexOfLastReadMsgId));
                item.setDisplayTime(_cursor.getLong(_cursorIndexOfDisplayTime));
                item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                item.setLastMessageStatus(_cursor.getInt(_cursorIndexOfLastMessageStatus));
                item.setExt(_cursor.getString(_cursorIndexOfExt));
                _result = item;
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
    public List<ConversationPO> listConvByUniqueIdList(List<String> uniqueIdList) {
        // The IN list gets one placeholder per element. For example, three ids give "in (?,?,?)"
        // and a statement with three arguments, which the loop below binds starting at index 1.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * from conversation where uniqueId in (");
        // A null list throws NullPointerException here. An empty list gives "in ()", which SQLite
        // accepts as matching nothing, so the result is an empty list.
        int _inputSize = uniqueIdList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 0 + _inputSize);
        int _argIndex = 1;
        for (String _item : uniqueIdList) {
            // A null element binds NULL, which never matches in IN. Duplicate ids do not duplicate
            // rows, and results do not follow input order.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniqueId");
            int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
            int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
            int _cursorIndexOfDraft = _cursor.getColumnIndexOrThrow("draft");
            int _cursorIndexOfIsPin = _cursor.getColumnIndexOrThrow("isPin");
            int _cursorIndexOfRemindType = _cursor.getColumnIndexOrThrow("remindType");
            int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
            int _cursorIndexOfLastLocalId = _cursor.getColumnIndexOrThrow("lastLocalId");
            int _cursorIndexOfLastMsgId = _cursor.getColumnIndexOrThrow("lastMsgId");
            int _cursorIndexOfLastReadLocalId = _cursor.getColumnIndexOrThrow("lastReadLocalId");
            int _cursorIndexOfLastReadMsgId = _cursor.getColumnIndexOrThrow("lastReadMsgId");
            int _cursorIndexOfDisplayTime = _cursor.getColumnIndexOrThrow("displayTime");
            int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            int _cursorIndexOfLastMessageStatus = _cursor.getColumnIndexOrThrow("lastMessageStatus");
            int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            List<ConversationPO> _result = new ArrayList<>(_cursor.getCount());
            // Each matched row becomes one new ConversationPO. Ids with no stored row are simply
            // absent from the result.
            while (_cursor.moveToNext()) {
                ConversationPO item = new ConversationPO();
                item.setId(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
                item.setNickName(_cursor.getString(_cursorIndexOfNickName));
                item.setLogo(_cursor.getString(_cursorIndexOfLogo));
                item.setDraft(_cursor.getString(_cursorIndexOfDraft));
                item.setIsPin(_cursor.getInt(_cursorIndexOfIsPin));
                item.setRemindType(_cursor.getInt(_cursorIndexOfRemindType));
                item.setUnreadCount(_cursor.getInt(_cursorIndexOfUnreadCount));
                item.setLastLocalId(_cursor.getLong(_cursorIndexOfLastLocalId));
                item.setLastMsgId(_cursor.getString(_cursorIndexOfLastMsgId));
                item.setLastReadLocalId(_cursor.getLong(_cursorIndexOfLastReadLocalId));
                item.setLastReadMsgId(_cursor.getString(_cursorIndexOfLastReadMsgId));
                item.setDisplayTime(_cursor.getLong(_cursorIndexOfDisplayTime));
                item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                item.setLastMessageStatus(_cursor.getInt(_cursorIndexOfLastMessageStatus));
                item.setExt(_cursor.getString(_cursorIndexOfExt));
                _result.add(item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
