/*
 * Room-style data access for the UriInfo table, built from three prepared pieces that the
 * constructor sets up once: an insert adapter, a delete-by-key adapter and a shared
 * delete-by-comp_id statement. Each write method wraps its work in a database transaction. That
 * transaction is marked successful only after the statement runs, so a thrown exception ends it
 * without committing. loadAll runs a plain select and maps each cursor row back into a UriInfo,
 * reading the seven columns in constructor order. Null string fields are bound as SQL NULL rather
 * than as strings.
 */
package com.valdanor.pinduoduo.arch.vita.database.uri;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import roomsupport.DeletionAdapter;
import roomsupport.InsertionAdapter;
import roomsupport.RoomQuery;
import roomsupport.SharedStatement;

import sqlitesupport.SqlStatement;

public class UriDao_Impl implements UriDao {
  private final RoomDatabase db;

  private final InsertionAdapter<UriInfo> __insertionAdapterOfUriInfo;

  private final DeletionAdapter<UriInfo> __deletionAdapterOfUriInfo;

  private final SharedStatement __preparedStmtOfDeleteByCompId;

  public UriDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfUriInfo = new InsertionAdapter<UriInfo>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes with an existing one on a uniqueness
        // constraint replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `UriInfo`(`uri`,`comp_id`,`version`,`relative_path`,`absolute_path`,`length`,`md5`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SqlStatement stmt, UriInfo value) {
        // Placeholder positions are 1-based and follow the column list of the query: uri 1,
        // comp_id 2, version 3, relative_path 4, absolute_path 5, length 6, md5 7.
        if (value.uri == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uri);
        }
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
        if (value.relativePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.relativePath);
        }
        if (value.absolutePath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.absolutePath);
        }
        // length is a primitive long, so it is always bound as a number and never as NULL.
        stmt.bindLong(6, value.length);
        if (value.md5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.md5);
        }
      }
    };
    this.__deletionAdapterOfUriInfo = new DeletionAdapter<UriInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on uri, comp_id and version together. Because = never matches NULL, an
        // entity with any of these three fields null deletes nothing.
        return "DELETE FROM `UriInfo` WHERE `uri` = ? AND `comp_id` = ? AND `version` = ?";
      }

      @Override
      public void bind(SqlStatement stmt, UriInfo value) {
        if (value.uri == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uri);
        }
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
      }
    };
    this.__preparedStmtOfDeleteByCompId = new SharedStatement(__db) {
      @Override
      public String createQuery() {
        // This uses =, so only rows whose comp_id equals compId exactly are deleted.
        // A null compId matches nothing.
        final String _query = "DELETE FROM UriInfo WHERE comp_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll(final List<UriInfo> uriInfoList) {
    db.beginTransaction();
    try {
      // If any deletion throws, setTransactionSuccessful is skipped and endTransaction rolls back,
      // so either the whole list is removed or none of it is.
      __deletionAdapterOfUriInfo.handleMultiple(uriInfoList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteByCompId(final String compId) {
    // The statement is acquired before the transaction begins. It is released in finally after
    // endTransaction, so it is handed back even when binding or execution throws.
    final SqlStatement _stmt = __preparedStmtOfDeleteByCompId.acquire();
    db.beginTransaction();
    try {
      if (compId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, compId);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteByCompId.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<UriInfo> uriInfoList) {
    db.beginTransaction();
    try {
      // All rows of the list are inserted in one transaction, so a failure partway through leaves
      // none of them inserted.
      __insertionAdapterOfUriInfo.insert(uriInfoList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<UriInfo> loadAll() {
    final String _sql = "SELECT * FROM UriInfo";
    // The 0 matches the query having no ? placeholders to bind.
    final RoomQuery _statement = RoomQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Each column position is looked up once by name before the loop. A missing column throws
      // here rather than filling the wrong fields.
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfCompId = _cursor.getColumnIndexOrThrow("comp_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfRelativePath = _cursor.getColumnIndexOrThrow("relative_path");
      final int _cursorIndexOfAbsolutePath = _cursor.getColumnIndexOrThrow("absolute_path");
      final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      // The list is pre-sized to the row count. An empty table gives an empty list, never null.
      final List<UriInfo> _result = new ArrayList<UriInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UriInfo _item;
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpCompId;
        _tmpCompId = _cursor.getString(_cursorIndexOfCompId);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final String _tmpRelativePath;
        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
        final String _tmpAbsolutePath;
        _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
        final long _tmpLength;
        _tmpLength = _cursor.getLong(_cursorIndexOfLength);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item = new UriInfo(_tmpUri,_tmpCompId,_tmpVersion,_tmpRelativePath,_tmpAbsolutePath,_tmpLength,_tmpMd5);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are both released in finally, even when row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
