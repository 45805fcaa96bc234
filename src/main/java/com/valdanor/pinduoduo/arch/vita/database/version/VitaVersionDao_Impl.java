/*
 * Room-style data access for the VitaVersionInfo table. The constructor builds a single insert
 * adapter that serves both insert methods. The two query methods map cursor rows back into
 * VitaVersionInfo objects in constructor order: id, comp_id, version, time, operator. Each write
 * runs inside a transaction that commits only if the insert returns normally. Each query acquires
 * a RoomQuery, binds any argument, reads every row, and then releases the cursor and the query in
 * finally.
 */
package com.valdanor.pinduoduo.arch.vita.database.version;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import roomsupport.InsertionAdapter;
import roomsupport.RoomQuery;

import sqlitesupport.SqlStatement;

public class VitaVersionDao_Impl implements VitaVersionDao {
  private final RoomDatabase db;

  private final InsertionAdapter<VitaVersionInfo> __insertionAdapterOfVitaVersionInfo;

  public VitaVersionDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfVitaVersionInfo = new InsertionAdapter<VitaVersionInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL: binding id 0 inserts NULL for id, while binding
        // id 7 inserts 7. With OR REPLACE, a row that clashes with an existing one on a uniqueness
        // constraint replaces it.
        return "INSERT OR REPLACE INTO `VitaVersionInfo`(`id`,`comp_id`,`version`,`time`,`operator`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SqlStatement stmt, VitaVersionInfo value) {
        // id and time are primitive longs, so they are always bound as numbers. Only the string
        // fields can become NULL.
        stmt.bindLong(1, value.id);
        if (value.compId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.compId);
        }
        if (value.version == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.version);
        }
        stmt.bindLong(4, value.time);
        if (value.operator == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.operator);
        }
      }
    };
  }

  @Override
  public List<VitaVersionInfo> getByCompId(final String compId) {
    // Uses LIKE rather than =, so % and _ in compId act as wildcards, and SQLite compares ASCII
    // letters case-insensitively by default; for example, "abc" also matches a stored "ABC". A
    // null compId binds NULL, which matches no row.
    final String _sql = "SELECT * From VitaVersionInfo where comp_id LIKE ?";
    // The 1 matches the single ? placeholder, which is bound just below.
    final RoomQuery _statement = RoomQuery.acquire(_sql, 1);
    if (compId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, compId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Each column is resolved by name once, before the loop. A column missing from the result
      // throws IllegalArgumentException here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCompId = _cursor.getColumnIndexOrThrow("comp_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      // The list is sized by the row count, so no match yields an empty list rather than null.
      final List<VitaVersionInfo> _result = new ArrayList<VitaVersionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VitaVersionInfo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCompId;
        _tmpCompId = _cursor.getString(_cursorIndexOfCompId);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpOperator;
        _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
        _item = new VitaVersionInfo(_tmpId,_tmpCompId,_tmpVersion,_tmpTime,_tmpOperator);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final VitaVersionInfo vitaVersionInfo) {
    db.beginTransaction();
    try {
      // A single record is inserted in its own transaction, and a failure rolls it back.
      __insertionAdapterOfVitaVersionInfo.insert(vitaVersionInfo);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<VitaVersionInfo> vitaVersionInfos) {
    db.beginTransaction();
    try {
      // The whole list shares one transaction, so a failure on any record leaves none of them
      // written.
      __insertionAdapterOfVitaVersionInfo.insert(vitaVersionInfos);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<VitaVersionInfo> loadAll() {
    // Uses the same row mapping as getByCompId, but with no filter and no bound arguments.
    final String _sql = "SELECT * FROM VitaVersionInfo";
    final RoomQuery _statement = RoomQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCompId = _cursor.getColumnIndexOrThrow("comp_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      final List<VitaVersionInfo> _result = new ArrayList<VitaVersionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VitaVersionInfo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCompId;
        _tmpCompId = _cursor.getString(_cursorIndexOfCompId);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpOperator;
        _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
        _item = new VitaVersionInfo(_tmpId,_tmpCompId,_tmpVersion,_tmpTime,_tmpOperator);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
