/*
 * Maps `GroupMemberPO` objects to rows of the `groupMember` table and back, using Room's adapters,
 * reusable statements and pooled queries over one `RoomDatabase`. Writes go through three entity
 * adapters built once in the constructor: insert-or-ignore, delete by `id`, and full-row update by
 * `id`. Bulk deletes by group use shared precompiled statements. Every write runs inside a
 * transaction that commits only when the work finishes without throwing. Reads bind their
 * arguments and walk the cursor, copying the eleven columns into new objects.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupMemberPO;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public class IGroupMemberDao_Impl extends IGroupMemberDao {
   /**
    * The single database handle behind every transaction, statement and query here; all adapters
    * and shared statements are built against it.
    */
   private final RoomDatabase __db;

   /**
    * Built once and reused for each single and batch insert; it owns the SQL text and the binding
    * of one entity's fields.
    */
   private final EntityInsertionAdapter __insertionAdapterOfGroupMemberPO;

   /**
    * Removes rows matched only by primary key `id`; no other field of the entity is read.
    */
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGroupMemberPO;

   /**
    * Rewrites every column of the row whose `id` equals the entity's `id`.
    */
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfGroupMemberPO;

   /**
    * Compiled once and lent out through acquire/release, so repeated deletes by group skip
    * re-parsing the SQL.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteGroupMemberByGroupId;

   /**
    * Despite the name, this statement filters on both `groupId` and `uniqueId`.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteGroupMemberByUniqueId;

   public IGroupMemberDao_Impl(final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfGroupMemberPO = new EntityInsertionAdapter<GroupMemberPO>(__db) {
         @Override
         public String createQuery() {
            // OR IGNORE means a row that breaks a constraint, such as a duplicate `id`, is skipped
            // silently instead of raising an error.
            return "INSERT OR IGNORE INTO `groupMember`(`id`,`uniqueId`,`groupId`,`groupName`,`userNick`,`remarkName`,`avatar`,`groupRole`,`modifyTime`,`pingYin`,`groupExt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(final SupportSQLiteStatement stmt, final GroupMemberPO value) {
            // Bind indexes 1 to 11 must follow the column order in the INSERT text exactly;
            // reordering either side alone shifts every value into the wrong column.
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
            if (value.getGroupId() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getGroupId());
            }
            if (value.getGroupName() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getGroupName());
            }
            if (value.getUserNick() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getUserNick());
            }
            if (value.getRemarkName() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.getRemarkName());
            }
            if (value.getAvatar() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.getAvatar());
            }
            if (value.getGroupRole() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getGroupRole());
            }
            // modifyTime is bound as a number with no null branch, matching the primitive `long`
            // it is read back into.
            stmt.bindLong(9, value.getModifyTime());
            if (value.getPingYin() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getPingYin());
            }
            if (value.getGroupExt() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.getGroupExt());
            }
         }
      };
      this.__deletionAdapterOfGroupMemberPO = new EntityDeletionOrUpdateAdapter<GroupMemberPO>(__db) {
         @Override
         public String createQuery() {
            // A null `id` binds NULL, and `id = NULL` is never true in SQL, so such an entity
            // deletes nothing and counts as zero rows.
            return "DELETE FROM `groupMember` WHERE `id` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement stmt, final GroupMemberPO value) {
            if (value.getId() == null) {
               // Kept so a null id still yields a valid statement rather than a binding error.
               stmt.bindNull(1);
            } else {
               stmt.bindLong(1, value.getId());
            }
         }
      };
      this.__updateAdapterOfGroupMemberPO = new EntityDeletionOrUpdateAdapter<GroupMemberPO>(__db) {
         @Override
         public String createQuery() {
            // OR ABORT makes a constraint violation undo this statement and throw, which then
            // skips setTransactionSuccessful in the caller and rolls the transaction back.
            return "UPDATE OR ABORT `groupMember` SET `id` = ?,`uniqueId` = ?,`groupId` = ?,`groupName` = ?,`userNick` = ?,`remarkName` = ?,`avatar` = ?,`groupRole` = ?,`modifyTime` = ?,`pingYin` = ?,`groupExt` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement stmt, final GroupMemberPO value) {
            // Indexes 1 to 11 fill the SET list in column order; index 12 feeds the WHERE clause.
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
            if (value.getGroupId() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getGroupId());
            }
            if (value.getGroupName() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getGroupName());
            }
            if (value.getUserNick() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getUserNick());
            }
            if (value.getRemarkName() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.getRemarkName());
            }
            if (value.getAvatar() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.getAvatar());
            }
            if (value.getGroupRole() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.getGroupRole());
            }
            stmt.bindLong(9, value.getModifyTime());
            if (value.getPingYin() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getPingYin());
            }
            if (value.getGroupExt() == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.getGroupExt());
            }
            // The same `id` is bound twice, once to keep the key unchanged in SET and once to find
            // the row; a null `id` updates no row.
            if (value.getId() == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindLong(12, value.getId());
            }
         }
      };
      this.__preparedStmtOfDeleteGroupMemberByGroupId = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // A null groupId binds NULL and matches nothing, because the filter uses `=` rather
            // than IS.
            final String _query = "DELETE from groupMember where groupId = ?";
            return _query;
         }
      };
      this.__preparedStmtOfDeleteGroupMemberByUniqueId = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Both values must match, so the delete removes at most the rows for that one member
            // inside that one group.
            final String _query = "DELETE from groupMember where groupId = ? and uniqueId = ?";
            return _query;
         }
      };
   }

   @Override
   public int deleteGroupMemberByGroupId(final String groupId) {
      // The shared statement is checked out before the transaction and handed back in the finally
      // block, so a throwing delete does not leave it held.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupMemberByGroupId.acquire();
      __db.beginTransaction();
      try {
         int _argIndex = 1;
         // Argument slots are 1-based, as SQLite numbers parameters from one.
         if (groupId == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindString(_argIndex, groupId);
         }
         // Returns the number of rows deleted; zero when the group has no members.
         final int _result = _stmt.executeUpdateDelete();
         // Marked successful only after the delete returns; if it throws, endTransaction rolls the
         // work back.
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         // endTransaction runs first so the transaction closes before the statement goes back for
         // reuse.
         __db.endTransaction();
         __preparedStmtOfDeleteGroupMemberByGroupId.release(_stmt);
      }
   }

   @Override
   public int deleteGroupMemberByUniqueId(final String groupId, final String uniqueId) {
      // Same acquire, bind, execute and release pattern as the group-wide delete, with two bound
      // arguments instead of one.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupMemberByUniqueId.acquire();
      __db.beginTransaction();
      try {
         int _argIndex = 1;
         if (groupId == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindString(_argIndex, groupId);
         }
         _argIndex = 2;
         if (uniqueId == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindString(_argIndex, uniqueId);
         }
         // The count can be above one only if several rows share the same group and member pair.
         final int _result = _stmt.executeUpdateDelete();
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
         __preparedStmtOfDeleteGroupMemberByUniqueId.release(_stmt);
      }
   }

   @Override
   public List<GroupMemberPO> findGroupMemberByGroupId(final String groupId) {
      // No LIMIT, so every member row of the group is returned; the order is whatever SQLite
      // produces.
      final String _sql = "SELECT * from groupMember where groupId = ? ";
      // Takes a pooled query object sized for one argument; it must be released in the finally
      // block below.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (groupId == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, groupId);
      }
      // This query runs without a transaction; the cursor is closed in finally even when mapping
      // throws.
      final Cursor _cursor = __db.query(_statement);
      try {
        // Column positions are looked up once per query; a missing column throws
        // IllegalArgumentException before any row is read.
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniqueId");
        final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
        final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
        final int _cursorIndexOfUserNick = _cursor.getColumnIndexOrThrow("userNick");
        final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remarkName");
        final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
        final int _cursorIndexOfGroupRole = _cursor.getColumnIndexOrThrow("groupRole");
        final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
        final int _cursorIndexOfPingYin = _cursor.getColumnIndexOrThrow("pingYin");
        final int _cursorIndexOfGroupExt = _cursor.getColumnIndexOrThrow("groupExt");
        // Pre-sized to the row count, so an empty group gives an empty list, never null.
        final List<GroupMemberPO> _result = new ArrayList<GroupMemberPO>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupMemberPO _item;
          _item = new GroupMemberPO();
          final Long _tmpId;
          // id is the only nullable numeric column read, so it needs an explicit null check before
          // getLong.
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
          final String _tmpUniqueId;
          // getString returns null for a NULL cell, so the string columns need no separate check.
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          _item.setUniqueId(_tmpUniqueId);
          final String _tmpGroupId;
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          _item.setGroupId(_tmpGroupId);
          final String _tmpGroupName;
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          _item.setGroupName(_tmpGroupName);
          final String _tmpUserNick;
          _tmpUserNick = _cursor.getString(_cursorIndexOfUserNick);
          _item.setUserNick(_tmpUserNick);
          final String _tmpRemarkName;
          _tmpRemarkName = _cursor.getString(_cursorIndexOfRemarkName);
          _item.setRemarkName(_tmpRemarkName);
          final String _tmpAvatar;
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
          _item.setAvatar(_tmpAvatar);
          final String _tmpGroupRole;
          _tmpGroupRole = _cursor.getString(_cursorIndexOfGroupRole);
          _item.setGroupRole(_tmpGroupRole);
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
        // The cursor and the pooled query are both given back in finally, whether the loop
        // finishes or throws.
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
   }

   @Override
   public List<GroupMemberPO> findGroupMemberByGroupIdUniqueIdList(final String groupId,
       final List<String> uniqueIdList) {
      // The IN clause needs one placeholder per list element, so the SQL text is assembled for
      // each call.
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * from groupMember where  groupId = ");
      _stringBuilder.append("?");
      _stringBuilder.append(" and uniqueId in (");
      // A null list throws NullPointerException here, before any query is acquired.
      final int _inputSize = uniqueIdList.size();
      // Example: three ids give `in (?,?,?)`, so with the groupId the statement needs 1 + 3 = 4
      // arguments.
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(") ");
      final String _sql = _stringBuilder.toString();
      final int _argCount = 1 + _inputSize;
      // The pooled query is sized to exactly the number of placeholders built above.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;
      if (groupId == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, groupId);
      }
      // Slot 1 holds the groupId, so the list values fill slots 2 through 1 + size in list order.
      _argIndex = 2;
      for (String _item : uniqueIdList) {
        // A null element binds NULL, which an IN test never matches, so it only uses up a slot.
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
      // Only rows in the given group whose uniqueId appears in the list come back, and each
      // matching row appears once, however many times its id is repeated in the list.
      final Cursor _cursor = __db.query(_statement);
      try {
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniqueId");
        final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
        final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
        final int _cursorIndexOfUserNick = _cursor.getColumnIndexOrThrow("userNick");
        final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remarkName");
        final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
        final int _cursorIndexOfGroupRole = _cursor.getColumnIndexOrThrow("groupRole");
        final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
        final int _cursorIndexOfPingYin = _cursor.getColumnIndexOrThrow("pingYin");
        final int _cursorIndexOfGroupExt = _cursor.getColumnIndexOrThrow("groupExt");
        final List<GroupMemberPO> _result = new ArrayList<GroupMemberPO>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupMemberPO _item_1;
          _item_1 = new GroupMemberPO();
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          _item_1.setId(_tmpId);
          final String _tmpUniqueId;
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          _item_1.setUniqueId(_tmpUniqueId);
          final String _tmpGroupId;
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          _item_1.setGroupId(_tmpGroupId);
          final String _tmpGroupName;
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          _item_1.setGroupName(_tmpGroupName);
          final String _tmpUserNick;
          _tmpUserNick = _cursor.getString(_cursorIndexOfUserNick);
          _item_1.setUserNick(_tmpUserNick);
          final String _tmpRemarkName;
          _tmpRemarkName = _cursor.getString(_cursorIndexOfRemarkName);
          _item_1.setRemarkName(_tmpRemarkName);
          final String _tmpAvatar;
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
          _item_1.setAvatar(_tmpAvatar);
          final String _tmpGroupRole;
          _tmpGroupRole = _cursor.getString(_cursorIndexOfGroupRole);
          _item_1.setGroupRole(_tmpGroupRole);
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

   @Override
   public GroupMemberPO findGroupMemberByUniqueId(final String groupId, final String uniqueId) {
      // LIMIT 1 guarantees at most one row, so this returns a single object rather than a list.
      final String _sql = "SELECT * from groupMember where groupId = ? and uniqueId = ? LIMIT 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      if (groupId == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, groupId);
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
        final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniqueId");
        final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
        final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
        final int _cursorIndexOfUserNick = _cursor.getColumnIndexOrThrow("userNick");
        final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remarkName");
        final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
        final int _cursorIndexOfGroupRole = _cursor.getColumnIndexOrThrow("groupRole");
        final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
        final int _cursorIndexOfPingYin = _cursor.getColumnIndexOrThrow("pingYin");
        final int _cursorIndexOfGroupExt = _cursor.getColumnIndexOrThrow("groupExt");
        final GroupMemberPO _result;
        // moveToFirst is false when nothing matched; that case falls to the else branch.
        if(_cursor.moveToFirst()) {
          _result = new GroupMemberPO();
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          _result.setId(_tmpId);
          final String _tmpUniqueId;
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          _result.setUniqueId(_tmpUniqueId);
          final String _tmpGroupId;
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          _result.setGroupId(_tmpGroupId);
          final String _tmpGroupName;
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          _result.setGroupName(_tmpGroupName);
          final String _tmpUserNick;
          _tmpUserNick = _cursor.getString(_cursorIndexOfUserNick);
          _result.setUserNick(_tmpUserNick);
          final String _tmpRemarkName;
          _tmpRemarkName = _cursor.getString(_cursorIndexOfRemarkName);
          _result.setRemarkName(_tmpRemarkName);
          final String _tmpAvatar;
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
          _result.setAvatar(_tmpAvatar);
          final String _tmpGroupRole;
          _tmpGroupRole = _cursor.getString(_cursorIndexOfGroupRole);
          _result.setGroupRole(_tmpGroupRole);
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
          // No match gives null, so callers must check the result before using it.
          _result = null;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
   }

   @Override
   public List<GroupMemberPO> findGroupMemberByUniqueIdList(final List<String> uniqueIdList) {
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * from groupMember where uniqueId in (");
      // Same dynamic IN building as the group-scoped variant, but without a group filter, so a
      // uniqueId matches rows in every group.
      final int _inputSize = uniqueIdList.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(") ");
      final String _sql = _stringBuilder.toString();
      // No fixed arguments precede the list, so the count is just the list size; for two ids, `in
      // (?,?)` with slots 1 and 2.
      final int _argCount = 0 + _inputSize;
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      // With no leading argument, the list binding starts at slot 1.
      int _argIndex = 1;
      for (String _item : uniqueIdList) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
      final Cursor _cursor = __db.query(_statement);
      try {
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniqueId");
        final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
        final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
        final int _cursorIndexOfUserNick = _cursor.getColumnIndexOrThrow("userNick");
        final int _cursorIndexOfRemarkName = _cursor.getColumnIndexOrThrow("remarkName");
        final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
        final int _cursorIndexOfGroupRole = _cursor.getColumnIndexOrThrow("groupRole");
        final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
        final int _cursorIndexOfPingYin = _cursor.getColumnIndexOrThrow("pingYin");
        final int _cursorIndexOfGroupExt = _cursor.getColumnIndexOrThrow("groupExt");
        final List<GroupMemberPO> _result = new ArrayList<GroupMemberPO>(_cursor.getCount());
        // Each row becomes a fresh object; `_item_1` is distinct from the loop variable `_item`
        // used while binding.
        while(_cursor.moveToNext()) {
          final GroupMemberPO _item_1;
          _item_1 = new GroupMemberPO();
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          _item_1.setId(_tmpId);
          final String _tmpUniqueId;
          _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
          _item_1.setUniqueId(_tmpUniqueId);
          final String _tmpGroupId;
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          _item_1.setGroupId(_tmpGroupId);
          final String _tmpGroupName;
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          _item_1.setGroupName(_tmpGroupName);
          final String _tmpUserNick;
          _tmpUserNick = _cursor.getString(_cursorIndexOfUserNick);
          _item_1.setUserNick(_tmpUserNick);
          final String _tmpRemarkName;
          _tmpRemarkName = _cursor.getString(_cursorIndexOfRemarkName);
          _item_1.setRemarkName(_tmpRemarkName);
          final String _tmpAvatar;
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
          _item_1.setAvatar(_tmpAvatar);
          final String _tmpGroupRole;
          _tmpGroupRole = _cursor.getString(_cursorIndexOfGroupRole);
          _item_1.setGroupRole(_tmpGroupRole);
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

   @Override
   public int delete(final GroupMemberPO entity) {
      // Every write below follows one pattern: begin, do the work, mark successful, then end in
      // finally, which commits or rolls back.
      __db.beginTransaction();
      try {
        int _total = 0;
        // handle returns the number of rows removed, so an entity whose id is absent or null adds
        // zero.
        _total +=__deletionAdapterOfGroupMemberPO.handle(entity);
        __db.setTransactionSuccessful();
        return _total;
      } finally {
        __db.endTransaction();
      }
   }

   @Override
   public long insert(final GroupMemberPO entity) {
      __db.beginTransaction();
      try {
        // Returns the row id that the insertion adapter reports for this entity.
        final long _result = __insertionAdapterOfGroupMemberPO.insertAndReturnId(entity);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
   }

   @Override
   public int update(final GroupMemberPO entity) {
      __db.beginTransaction();
      try {
        int _total = 0;
        // The result counts rows actually changed; zero means no row had the entity's id.
        _total +=__updateAdapterOfGroupMemberPO.handle(entity);
        __db.setTransactionSuccessful();
        return _total;
      } finally {
        __db.endTransaction();
      }
   }

   @Override
   public void upsert(final GroupMemberPO entity) {
      __db.beginTransaction();
      try {
        // The inherited upsert runs inside this transaction, so all of its steps commit together
        // or roll back together.
        super.upsert(entity);
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
   }

   @Override
   public int delete(final List<GroupMemberPO> entity) {
      __db.beginTransaction();
      try {
        int _total = 0;
        // handleMultiple deletes each entity in turn and sums the counts; a failure part way rolls
        // back the earlier deletes too.
        _total +=__deletionAdapterOfGroupMemberPO.handleMultiple(entity);
        __db.setTransactionSuccessful();
        return _total;
      } finally {
        __db.endTransaction();
      }
   }

   @Override
   public List<Long> insert(final List<GroupMemberPO> entity) {
      __db.beginTransaction();
      try {
        // Ids come back in the same order as the input list, one per entity.
        List<Long> _result = __insertionAdapterOfGroupMemberPO.insertAndReturnIdsList(entity);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
   }

   @Override
   public int update(final List<GroupMemberPO> entity) {
      __db.beginTransaction();
      try {
        int _total = 0;
        // Each entity is updated in turn and the counts are summed; an OR ABORT failure undoes the
        // whole batch.
        _total +=__updateAdapterOfGroupMemberPO.handleMultiple(entity);
        __db.setTransactionSuccessful();
        return _total;
      } finally {
        __db.endTransaction();
      }
   }

   @Override
   public void upsert(final List<GroupMemberPO> entity) {
      __db.beginTransaction();
      try {
        // The list form of upsert also runs inside one transaction, so a failure on any entity
        // undoes the others.
        super.upsert(entity);
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
   }
}
