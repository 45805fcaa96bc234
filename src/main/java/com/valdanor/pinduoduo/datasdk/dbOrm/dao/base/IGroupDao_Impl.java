/*
 * Maps GroupPO objects to rows of the msgGroup table and back, implementing IGroupDao on a
 * RoomDatabase. The constructor prepares four SQL helpers: an insert-or-ignore adapter, a
 * delete-by-id adapter, an update-by-id adapter and a reusable delete-by-groupId statement. The
 * write methods run these helpers inside a begin, mark-successful, end transaction, so a failure
 * rolls back every row touched by that call. The read methods bind a pooled query, copy each
 * cursor row column by column into a new GroupPO, and close the cursor and release the query in
 * finally. The groupMembers list is stored as one text column through ListStrConverter in both
 * directions.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.ListStrConverter;

import java.util.ArrayList;
import java.util.List;

public class IGroupDao_Impl extends IGroupDao {
    /**
     * Database that every adapter and statement is bound to; it also supplies the transaction
     * calls and the query execution used by each method.
     */
    private final RoomDatabase __db;

    /**
     * Writes all nine columns, id included; because of OR IGNORE, a row whose key already exists
     * is skipped instead of raising an error.
     */
    private final EntityInsertionAdapter __insertionAdapterOfGroupPO;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGroupPO;

    /**
     * Rewrites every column of the row matched by id; its bind order must match the SET list plus
     * the trailing WHERE parameter.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfGroupPO;

    /**
     * One compiled statement reused across calls; each use must acquire it and later release it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteGroupById;

    public IGroupDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroupPO = new EntityInsertionAdapter<GroupPO>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes bind indexes 1 to 9 in bind(), so adding or
                // reordering a column means changing both together.
                return "INSERT OR IGNORE INTO `msgGroup`(`id`,`groupId`,`groupName`,`avatar`,`groupMembers`,`ownerId`,`modifyTime`,`pingYin`,`groupExt`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupPO value) {
                // A null id is bound as NULL, which for the integer key column lets SQLite assign
                // the next rowid.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupId());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupName());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAvatar());
                }
                // The member list is turned into a single string by ListStrConverter; a null
                // result is stored as NULL.
                final String _tmp = ListStrConverter.fromListToStr(value.getGroupMembers());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                if (value.getOwnerId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOwnerId());
                }
                // modifyTime is a primitive long, so it is always bound and never stored as NULL.
                stmt.bindLong(7, value.getModifyTime());
                if (value.getPingYin() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPingYin());
                }
                if (value.getGroupExt() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getGroupExt());
                }
            }
        };
        this.__deletionAdapterOfGroupPO = new EntityDeletionOrUpdateAdapter<GroupPO>(__db) {
            @Override
            public String createQuery() {
                // Only the id is matched, so the other fields of the passed object do not affect
                // which row is removed.
                return "DELETE FROM `msgGroup` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupPO value) {
                // With a null id the WHERE clause compares against NULL, which never matches, so
                // nothing is deleted.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfGroupPO = new EntityDeletionOrUpdateAdapter<GroupPO>(__db) {
            @Override
            public String createQuery() {
                // Sets every column, id included, on the row whose current id equals parameter 10;
                // UPDATE OR ABORT makes a constraint clash, such as a duplicate key, fail the
                // statement.
                return "UPDATE OR ABORT `msgGroup` SET `id` = ?,`groupId` = ?,`groupName` = ?,`avatar` = ?,`groupMembers` = ?,`ownerId` = ?,`modifyTime` = ?,`pingYin` = ?,`groupExt` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupPO value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupId());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupName());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAvatar());
                }
                final String _tmp = ListStrConverter.fromListToStr(value.getGroupMembers());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                if (value.getOwnerId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOwnerId());
                }
                stmt.bindLong(7, value.getModifyTime());
                if (value.getPingYin() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPingYin());
                }
                if (value.getGroupExt() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getGroupExt());
                }
                // The id is bound a second time at index 10 for the WHERE clause; a null id
                // matches no row and the update counts 0.
                if (value.getId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteGroupById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on groupId, not on the id key, so every row carrying that groupId is
                // removed.
                final String _query = "DELETE from msgGroup where groupId = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final GroupPO group) {
        // setTransactionSuccessful is reached only if no exception is thrown, and endTransaction
        // in finally then commits or, on failure, rolls back.
        __db.beginTransaction();
        try {
            // Returns the new rowid, or -1 when OR IGNORE skipped the row because its key already
            // existed.
            long _result = __insertionAdapterOfGroupPO.insertAndReturnId(group);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final GroupPO group) {
        // The count starts at 0 and gains the rows the DELETE affected, so a result of 0 means no
        // row had that id.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfGroupPO.handle(group);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final GroupPO group) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // The result is the number of rows changed, 0 when no row carries the object's id.
            _total +=__updateAdapterOfGroupPO.handle(group);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the base class's upsert logic inside this transaction, so all statements it issues
     * commit or roll back together.
     */
    @Override
    public void upsert(final GroupPO obj) {
        __db.beginTransaction();
        try {
            super.upsert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<GroupPO> group) {
        __db.beginTransaction();
        try {
            // Ids come back in input order, one per element, with -1 for any row ignored as a
            // duplicate.
            List<Long> _result = __insertionAdapterOfGroupPO.insertAndReturnIdsList(group);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final List<GroupPO> group) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per element and sums the affected counts; for
            // example, three groups of which one no longer exists give 2.
            _total +=__deletionAdapterOfGroupPO.handleMultiple(group);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<GroupPO> group) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // Sums the rows changed per element, so groups whose id is missing from the table add
            // 0 to the total.
            _total +=__updateAdapterOfGroupPO.handleMultiple(group);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsert(final List<GroupPO> obj) {
        __db.beginTransaction();
        try {
            super.upsert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteGroupById(String groupId) {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (groupId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, groupId);
            }
            // Returns how many rows the DELETE removed; a null groupId compares as NULL and
            // removes none.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteGroupById.release(_stmt);
        }
    }

    @Override
    public List<GroupPO> findALLGroup() {
        final String _sql = "SELECT * from msgGroup";
        // Pooled query with zero bind arguments; it goes back to the pool through release() in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if the result lacks a column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfGroupMembers = _cursor.getColumnIndexOrThrow("groupMembers");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("ownerId");
            final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
            final int _cursorIndexOfPingYin = _cursor.getColumnIndexOrThrow("pingYin");
            final int _cursorIndexOfGroupExt = _cursor.getColumnIndexOrThrow("groupExt");
            // Sized to the row count; an empty table gives an empty list, never null.
            final List<GroupPO> _result = new ArrayList<GroupPO>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GroupPO _item;
                _item = new GroupPO();
                final Long _tmpId;
                // id is checked for NULL first so that a missing key stays null on the object
                // instead of being read as a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.setGroupName(_tmpGroupName);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                _item.setAvatar(_tmpAvatar);
                final List<String> _tmpGroupMembers;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfGroupMembers);
                // The stored string is turned back into the member list by the same converter used
                // when writing.
                _tmpGroupMembers = ListStrConverter.fromStrToList(_tmp);
                _item.setGroupMembers(_tmpGroupMembers);
                final String _tmpOwnerId;
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
                _item.setOwnerId(_tmpOwnerId);
                final long _tmpModifyTime;
                _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item.setModifyTime(_tmpModifyTime);
                final String _tmpPingYin;
                _tmpPingYin = _cursor.getString(_cursorIndexOfPingYin);
                _item.setPingYin(_tmpPingYin);
                final String _tmpGroupExt;
                _tmpGroupExt = _cursor.getString(_cursorIndexOfGroupExt);
                _item.setGroupExt(_tmpGroupExt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public GroupPO findGroupByid(String groupId) {
        // LIMIT 1 keeps only the first matching row if several rows share a groupId.
        final String _sql = "SELECT * from msgGroup where groupId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfGroupMembers = _cursor.getColumnIndexOrThrow("groupMembers");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("ownerId");
            final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
            final int _cursorIndexOfPingYin = _cursor.getColumnIndexOrThrow("pingYin");
            final int _cursorIndexOfGroupExt = _cursor.getColumnIndexOrThrow("groupExt");
            final GroupPO _result;
            // With no match the cursor is empty and the method returns null instead of throwing.
            if(_cursor.moveToFirst()) {
                _result = new GroupPO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _result.setGroupId(_tmpGroupId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _result.setGroupName(_tmpGroupName);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                _result.setAvatar(_tmpAvatar);
                final List<String> _tmpGroupMembers;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfGroupMembers);
                _tmpGroupMembers = ListStrConverter.fromStrToList(_tmp);
                _result.setGroupMembers(_tmpGroupMembers);
                final String _tmpOwnerId;
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
                _result.setOwnerId(_tmpOwnerId);
                final long _tmpModifyTime;
                _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _result.setModifyTime(_tmpModifyTime);
                final String _tmpPingYin;
                _tmpPingYin = _cursor.getString(_cursorIndexOfPingYin);
                _result.setPingYin(_tmpPingYin);
                final String _tmpGroupExt;
                _tmpGroupExt = _cursor.getString(_cursorIndexOfGroupExt);
                _result.setGroupExt(_tmpGroupExt);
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
    public List<GroupPO> findGroupByidList(List<String> groupIdList) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * from msgGroup where groupId in (");
        // groupIdList must not be null; its size decides how many placeholders are appended, for
        // example three ids give in (?,?,?).
        final int _inputSize = groupIdList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size, and bind indexes start at 1 and follow the list
        // order, one per placeholder.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : groupIdList) {
            // A null entry is bound as NULL and matches no row.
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
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
            final int _cursorIndexOfGroupMembers = _cursor.getColumnIndexOrThrow("groupMembers");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("ownerId");
            final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
            final int _cursorIndexOfPingYin = _cursor.getColumnIndexOrThrow("pingYin");
            final int _cursorIndexOfGroupExt = _cursor.getColumnIndexOrThrow("groupExt");
            // Rows arrive in the database's order, not the order of groupIdList, and an id with no
            // stored row adds nothing to the list.
            final List<GroupPO> _result = new ArrayList<GroupPO>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GroupPO _item_1;
                _item_1 = new GroupPO();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item_1.setGroupId(_tmpGroupId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                _item_1.setGroupName(_tmpGroupName);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                _item_1.setAvatar(_tmpAvatar);
                final List<String> _tmpGroupMembers;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfGroupMembers);
                _tmpGroupMembers = ListStrConverter.fromStrToList(_tmp);
                _item_1.setGroupMembers(_tmpGroupMembers);
                final String _tmpOwnerId;
                _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
                _item_1.setOwnerId(_tmpOwnerId);
                final long _tmpModifyTime;
                _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item_1.setModifyTime(_tmpModifyTime);
                final String _tmpPingYin;
                _tmpPingYin = _cursor.getString(_cursorIndexOfPingYin);
                _item_1.setPingYin(_tmpPingYin);
                final String _tmpGroupExt;
                _tmpGroupExt = _cursor.getString(_cursorIndexOfGroupExt);
                _item_1.setGroupExt(_tmpGroupExt);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
