package com.xm.ktt.userinfo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the userinfo table (UserDatabase_Impl builds it).
 */
public final class SimpleUserInfoDao_Impl extends SimpleUserInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SimpleUserInfoPO> __insertionAdapterOfSimpleUserInfoPO;

    private final EntityDeletionOrUpdateAdapter<SimpleUserInfoPO> __updateAdapterOfSimpleUserInfoPO;

    public SimpleUserInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSimpleUserInfoPO = new EntityInsertionAdapter<SimpleUserInfoPO>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `userinfo` (`id`,`uin`,`nickname`,`remarkName`,`avatar`,`userExt`,`lastUpdateTime`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SimpleUserInfoPO value) {
                bindColumns(stmt, value);
            }
        };
        this.__updateAdapterOfSimpleUserInfoPO = new EntityDeletionOrUpdateAdapter<SimpleUserInfoPO>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `userinfo` SET `id` = ?,`uin` = ?,`nickname` = ?,`remarkName` = ?,`avatar` = ?,`userExt` = ?,`lastUpdateTime` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SimpleUserInfoPO value) {
                bindColumns(stmt, value);
                bindLong(stmt, 8, value.id);
            }
        };
    }

    private static void bindColumns(SupportSQLiteStatement stmt, SimpleUserInfoPO value) {
        bindLong(stmt, 1, value.id);
        bindString(stmt, 2, value.uin);
        bindString(stmt, 3, value.nickname);
        bindString(stmt, 4, value.remarkName);
        bindString(stmt, 5, value.avatar);
        bindString(stmt, 6, value.userExt);
        bindLong(stmt, 7, value.lastUpdateTime);
    }

    private static void bindLong(SupportSQLiteStatement stmt, int index, Long value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value);
        }
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public List<Long> insert(List<SimpleUserInfoPO> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfSimpleUserInfoPO.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(List<SimpleUserInfoPO> list) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __updateAdapterOfSimpleUserInfoPO.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(List<SimpleUserInfoPO> list) {
        __db.beginTransaction();
        try {
            super.insertOrUpdate(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public SimpleUserInfoPO findByUin(String uin) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from userinfo where uin = ? LIMIT 1", 1);
        if (uin == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uin);
        }
        List<SimpleUserInfoPO> _list = query(_statement);
        return _list.isEmpty() ? null : _list.get(0);
    }

    @Override
    public List<SimpleUserInfoPO> findByUins(List<String> uins) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * from userinfo where uin in (");
        final int _inputSize = uins == null ? 1 : uins.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        if (uins == null) {
            _statement.bindNull(_argIndex);
        } else {
            for (String _item : uins) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        return query(_statement);
    }

    private List<SimpleUserInfoPO> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUin = CursorUtil.getColumnIndexOrThrow(_cursor, "uin");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRemarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkName");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfUserExt = CursorUtil.getColumnIndexOrThrow(_cursor, "userExt");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
            final List<SimpleUserInfoPO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SimpleUserInfoPO _item = new SimpleUserInfoPO();
                _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
                _item.uin = _cursor.isNull(_cursorIndexOfUin) ? null : _cursor.getString(_cursorIndexOfUin);
                _item.nickname = _cursor.isNull(_cursorIndexOfNickname) ? null : _cursor.getString(_cursorIndexOfNickname);
                _item.remarkName = _cursor.isNull(_cursorIndexOfRemarkName) ? null : _cursor.getString(_cursorIndexOfRemarkName);
                _item.avatar = _cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar);
                _item.userExt = _cursor.isNull(_cursorIndexOfUserExt) ? null : _cursor.getString(_cursorIndexOfUserExt);
                _item.lastUpdateTime = _cursor.isNull(_cursorIndexOfLastUpdateTime) ? null : _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
