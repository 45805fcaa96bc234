/*
 * Sets up the SQLite store behind the chat data layer through Room. It declares six tables:
 * messages, conversations, pending (temp) messages, groups, group members and user info.
 * createOpenHelper hands Room a delegate that creates, drops and checks these tables, and records
 * the schema identity hash. When the database opens, the delegate starts the invalidation tracker
 * over the same six tables and runs registered callbacks. The DAO getters each build their
 * implementation lazily, once per database object, and pass it this instance. clearAllTables
 * empties every table inside one transaction. The table list must match across createAllTables,
 * dropAllTables, validateMigration, createInvalidationTracker and clearAllTables.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IConversationDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IConversationDao_Impl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IGroupDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IGroupDao_Impl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IGroupMemberDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IGroupMemberDao_Impl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IMessageDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IMessageDao_Impl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.ITempMessageDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.ITempMessageDao_Impl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IUserInfoDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IUserInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ChatDatabase_Impl extends ChatDatabase {
  /**
   * Cached DAO instance, null until conversationDao() first runs. It is volatile so that the
   * unsynchronized first check in the getter sees a fully published object written by another
   * thread.
   */
  private volatile IConversationDao _iConversationDao;

  private volatile IGroupDao _iGroupDao;

  private volatile IGroupMemberDao _iGroupMemberDao;

  private volatile IMessageDao _iMessageDao;

  private volatile ITempMessageDao _iTempMessageDao;

  private volatile IUserInfoDao _iUserInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version. The first hash string after the delegate
    // must equal the one written into room_master_table below. On open, RoomOpenHelper compares
    // that stored hash with the expected one and refuses to open a database built from a different
    // schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id column has no NOT NULL, so the column checks below expect notNull false for it,
        // with primary-key position 1. The Java-primitive-backed columns (type, time, status)
        // carry NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgId` TEXT, `clientMsgId` TEXT, `type` INTEGER NOT NULL, `fromUniqueId` TEXT, `toUniqueId` TEXT, `time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `info` TEXT, `summary` TEXT, `ext` TEXT)");
        // Both msgId and clientMsgId are unique, so inserting a second row with the same non-null
        // value fails or replaces, depending on the DAO's conflict strategy. SQLite unique indexes
        // still allow many NULLs.
        _db.execSQL("CREATE UNIQUE INDEX `index_message_msgId` ON `message` (`msgId`)");
        _db.execSQL("CREATE UNIQUE INDEX `index_message_clientMsgId` ON `message` (`clientMsgId`)");
        _db.execSQL("CREATE  INDEX `index_message_fromUniqueId` ON `message` (`fromUniqueId`)");
        _db.execSQL("CREATE  INDEX `index_message_toUniqueId` ON `message` (`toUniqueId`)");
        // One row per conversation, enforced by the unique index on uniqueId that follows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uniqueId` TEXT, `nickName` TEXT, `logo` TEXT, `draft` TEXT, `isPin` INTEGER NOT NULL, `remindType` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `lastLocalId` INTEGER NOT NULL, `lastMsgId` TEXT, `lastReadLocalId` INTEGER NOT NULL, `lastReadMsgId` TEXT, `displayTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `summary` TEXT, `lastMessageStatus` INTEGER NOT NULL, `ext` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_conversation_uniqueId` ON `conversation` (`uniqueId`)");
        // Same message columns plus localId and retryTime. localId is unique here, so each local
        // message has at most one pending copy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `localId` INTEGER NOT NULL, `msgId` TEXT, `retryTime` INTEGER NOT NULL, `clientMsgId` TEXT, `type` INTEGER NOT NULL, `fromUniqueId` TEXT, `toUniqueId` TEXT, `time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `info` TEXT, `summary` TEXT, `ext` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_temp_message_localId` ON `temp_message` (`localId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `msgGroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `groupId` TEXT, `groupName` TEXT, `avatar` TEXT, `groupMembers` TEXT, `ownerId` TEXT, `modifyTime` INTEGER NOT NULL, `pingYin` TEXT, `groupExt` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_msgGroup_groupId` ON `msgGroup` (`groupId`)");
        // The composite unique index allows a user to belong to several groups but only once per
        // group. The separate groupId index serves lookups by group alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groupMember` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uniqueId` TEXT, `groupId` TEXT, `groupName` TEXT, `userNick` TEXT, `remarkName` TEXT, `avatar` TEXT, `groupRole` TEXT, `modifyTime` INTEGER NOT NULL, `pingYin` TEXT, `groupExt` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_groupMember_uniqueId_groupId` ON `groupMember` (`uniqueId`, `groupId`)");
        _db.execSQL("CREATE  INDEX `index_groupMember_groupId` ON `groupMember` (`groupId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userinfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uniqueId` TEXT, `nickname` TEXT, `remarkName` TEXT, `avatar` TEXT, `userExt` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_userinfo_uniqueId` ON `userinfo` (`uniqueId`)");
        // Room's bookkeeping table holding the identity hash that RoomOpenHelper reads on later
        // opens. INSERT OR REPLACE on a fixed id keeps it to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4aa307dfcbc06ad07169fdff4545178b\")");
      }

      // Drops only the six entity tables, not room_master_table. It is used when the helper
      // rebuilds the schema from scratch, and createAllTables is run afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `temp_message`");
        _db.execSQL("DROP TABLE IF EXISTS `msgGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `groupMember`");
        _db.execSQL("DROP TABLE IF EXISTS `userinfo`");
      }

      // Runs after createAllTables on a brand-new database only. It forwards to any callbacks
      // registered on the builder, in registration order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised, and before callbacks run, so
        // that work they start can use the open database.
        mDatabase = _db;
        // Prepares change tracking for the tables named in createInvalidationTracker, so observers
        // can be told when those tables change.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations have been applied. For each table it builds the expected shape and
      // reads the real one with TableInfo.read. A mismatch throws with both descriptions instead
      // of opening a database that disagrees with the entities.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, notNull and primary-key position, where 0 means not
        // part of the key. For example, "type INTEGER NOT NULL" in the CREATE statement maps to
        // notNull true, position 0.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(11);
        _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsMessage.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0));
        _columnsMessage.put("clientMsgId", new TableInfo.Column("clientMsgId", "TEXT", false, 0));
        _columnsMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsMessage.put("fromUniqueId", new TableInfo.Column("fromUniqueId", "TEXT", false, 0));
        _columnsMessage.put("toUniqueId", new TableInfo.Column("toUniqueId", "TEXT", false, 0));
        _columnsMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsMessage.put("info", new TableInfo.Column("info", "TEXT", false, 0));
        _columnsMessage.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsMessage.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(4);
        _indicesMessage.add(new TableInfo.Index("index_message_msgId", true, Arrays.asList("msgId")));
        _indicesMessage.add(new TableInfo.Index("index_message_clientMsgId", true, Arrays.asList("clientMsgId")));
        _indicesMessage.add(new TableInfo.Index("index_message_fromUniqueId", false, Arrays.asList("fromUniqueId")));
        _indicesMessage.add(new TableInfo.Index("index_message_toUniqueId", false, Arrays.asList("toUniqueId")));
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        // Equality covers columns, foreign keys and indexes, including each index's unique flag
        // and column list. So a migration that adds msgId as a plain, non-unique index still fails
        // here.
        if (! _infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle message(com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // The same check repeats for each remaining table. Any column or index added to a CREATE
        // statement above must also be added to the matching block here, or every migrated
        // database will be rejected.
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(17);
        _columnsConversation.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsConversation.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0));
        _columnsConversation.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0));
        _columnsConversation.put("logo", new TableInfo.Column("logo", "TEXT", false, 0));
        _columnsConversation.put("draft", new TableInfo.Column("draft", "TEXT", false, 0));
        _columnsConversation.put("isPin", new TableInfo.Column("isPin", "INTEGER", true, 0));
        _columnsConversation.put("remindType", new TableInfo.Column("remindType", "INTEGER", true, 0));
        _columnsConversation.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0));
        _columnsConversation.put("lastLocalId", new TableInfo.Column("lastLocalId", "INTEGER", true, 0));
        _columnsConversation.put("lastMsgId", new TableInfo.Column("lastMsgId", "TEXT", false, 0));
        _columnsConversation.put("lastReadLocalId", new TableInfo.Column("lastReadLocalId", "INTEGER", true, 0));
        _columnsConversation.put("lastReadMsgId", new TableInfo.Column("lastReadMsgId", "TEXT", false, 0));
        _columnsConversation.put("displayTime", new TableInfo.Column("displayTime", "INTEGER", true, 0));
        _columnsConversation.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsConversation.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsConversation.put("lastMessageStatus", new TableInfo.Column("lastMessageStatus", "INTEGER", true, 0));
        _columnsConversation.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(1);
        _indicesConversation.add(new TableInfo.Index("index_conversation_uniqueId", true, Arrays.asList("uniqueId")));
        final TableInfo _infoConversation = new TableInfo("conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "conversation");
        if (! _infoConversation.equals(_existingConversation)) {
          throw new IllegalStateException("Migration didn't properly handle conversation(com.valdanor.pinduoduo.datasdk.dbOrm.po.ConversationPO).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        final HashMap<String, TableInfo.Column> _columnsTempMessage = new HashMap<String, TableInfo.Column>(13);
        _columnsTempMessage.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsTempMessage.put("localId", new TableInfo.Column("localId", "INTEGER", true, 0));
        _columnsTempMessage.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0));
        _columnsTempMessage.put("retryTime", new TableInfo.Column("retryTime", "INTEGER", true, 0));
        _columnsTempMessage.put("clientMsgId", new TableInfo.Column("clientMsgId", "TEXT", false, 0));
        _columnsTempMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTempMessage.put("fromUniqueId", new TableInfo.Column("fromUniqueId", "TEXT", false, 0));
        _columnsTempMessage.put("toUniqueId", new TableInfo.Column("toUniqueId", "TEXT", false, 0));
        _columnsTempMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsTempMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTempMessage.put("info", new TableInfo.Column("info", "TEXT", false, 0));
        _columnsTempMessage.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsTempMessage.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempMessage = new HashSet<TableInfo.Index>(1);
        _indicesTempMessage.add(new TableInfo.Index("index_temp_message_localId", true, Arrays.asList("localId")));
        final TableInfo _infoTempMessage = new TableInfo("temp_message", _columnsTempMessage, _foreignKeysTempMessage, _indicesTempMessage);
        final TableInfo _existingTempMessage = TableInfo.read(_db, "temp_message");
        if (! _infoTempMessage.equals(_existingTempMessage)) {
          throw new IllegalStateException("Migration didn't properly handle temp_message(com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO).\n"
                  + " Expected:\n" + _infoTempMessage + "\n"
                  + " Found:\n" + _existingTempMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsGroup = new HashMap<String, TableInfo.Column>(9);
        _columnsGroup.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsGroup.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        _columnsGroup.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsGroup.put("groupMembers", new TableInfo.Column("groupMembers", "TEXT", false, 0));
        _columnsGroup.put("ownerId", new TableInfo.Column("ownerId", "TEXT", false, 0));
        _columnsGroup.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0));
        _columnsGroup.put("pingYin", new TableInfo.Column("pingYin", "TEXT", false, 0));
        _columnsGroup.put("groupExt", new TableInfo.Column("groupExt", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroup = new HashSet<TableInfo.ForeignKey>(0);
        // The table is named msgGroup, not group, and that name must stay the same in every SQL
        // string and in the tracker list.
        final HashSet<TableInfo.Index> _indicesGroup = new HashSet<TableInfo.Index>(1);
        _indicesGroup.add(new TableInfo.Index("index_msgGroup_groupId", true, Arrays.asList("groupId")));
        final TableInfo _infoGroup = new TableInfo("msgGroup", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final TableInfo _existingGroup = TableInfo.read(_db, "msgGroup");
        if (! _infoGroup.equals(_existingGroup)) {
          throw new IllegalStateException("Migration didn't properly handle msgGroup(com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupPO).\n"
                  + " Expected:\n" + _infoGroup + "\n"
                  + " Found:\n" + _existingGroup);
        }
        final HashMap<String, TableInfo.Column> _columnsGroupMember = new HashMap<String, TableInfo.Column>(11);
        _columnsGroupMember.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsGroupMember.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0));
        _columnsGroupMember.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsGroupMember.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        _columnsGroupMember.put("userNick", new TableInfo.Column("userNick", "TEXT", false, 0));
        _columnsGroupMember.put("remarkName", new TableInfo.Column("remarkName", "TEXT", false, 0));
        _columnsGroupMember.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsGroupMember.put("groupRole", new TableInfo.Column("groupRole", "TEXT", false, 0));
        _columnsGroupMember.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0));
        _columnsGroupMember.put("pingYin", new TableInfo.Column("pingYin", "TEXT", false, 0));
        _columnsGroupMember.put("groupExt", new TableInfo.Column("groupExt", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMember = new HashSet<TableInfo.Index>(2);
        // The Arrays.asList order (uniqueId, then groupId) must match the column order of the
        // CREATE INDEX statement for the comparison to pass.
        _indicesGroupMember.add(new TableInfo.Index("index_groupMember_uniqueId_groupId", true, Arrays.asList("uniqueId","groupId")));
        _indicesGroupMember.add(new TableInfo.Index("index_groupMember_groupId", false, Arrays.asList("groupId")));
        final TableInfo _infoGroupMember = new TableInfo("groupMember", _columnsGroupMember, _foreignKeysGroupMember, _indicesGroupMember);
        final TableInfo _existingGroupMember = TableInfo.read(_db, "groupMember");
        if (! _infoGroupMember.equals(_existingGroupMember)) {
          throw new IllegalStateException("Migration didn't properly handle groupMember(com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupMemberPO).\n"
                  + " Expected:\n" + _infoGroupMember + "\n"
                  + " Found:\n" + _existingGroupMember);
        }
        final HashMap<String, TableInfo.Column> _columnsUserinfo = new HashMap<String, TableInfo.Column>(6);
        _columnsUserinfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsUserinfo.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0));
        _columnsUserinfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserinfo.put("remarkName", new TableInfo.Column("remarkName", "TEXT", false, 0));
        _columnsUserinfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsUserinfo.put("userExt", new TableInfo.Column("userExt", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserinfo = new HashSet<TableInfo.Index>(1);
        _indicesUserinfo.add(new TableInfo.Index("index_userinfo_uniqueId", true, Arrays.asList("uniqueId")));
        final TableInfo _infoUserinfo = new TableInfo("userinfo", _columnsUserinfo, _foreignKeysUserinfo, _indicesUserinfo);
        final TableInfo _existingUserinfo = TableInfo.read(_db, "userinfo");
        if (! _infoUserinfo.equals(_existingUserinfo)) {
          throw new IllegalStateException("Migration didn't properly handle userinfo(com.valdanor.pinduoduo.datasdk.dbOrm.po.UserInfoPO).\n"
                  + " Expected:\n" + _infoUserinfo + "\n"
                  + " Found:\n" + _existingUserinfo);
        }
      }
    }, "4aa307dfcbc06ad07169fdff4545178b", "eb05b4f65e540d57beb310d5615e87a5");
    // The database file name comes from the Room configuration. The RoomOpenHelper above is set as
    // the callback, so every create, upgrade and open passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name)
        .callback(_openCallback);
    // The configured factory builds the real open helper. The database file is opened later, on
    // first access.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The table names listed here are the ones whose changes observers can be notified about. A
    // new table left out of this list would never trigger notifications.
    return new InvalidationTracker(this, "message","conversation","temp_message","msgGroup","groupMember","userinfo");
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread, because the deletes and the VACUUM below can take a
    // long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together or not at all. If any delete throws,
      // setTransactionSuccessful is skipped and endTransaction rolls everything back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `temp_message`");
      _db.execSQL("DELETE FROM `msgGroup`");
      _db.execSQL("DELETE FROM `groupMember`");
      _db.execSQL("DELETE FROM `userinfo`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete failed, so the transaction is always closed before the cleanup
      // steps.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages back into the main file first, so the VACUUM
      // that follows can shrink the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction, so it is skipped when the caller is
      // already within an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking. The fast path returns the cached DAO without a lock. Otherwise
   * the field is checked again under the database's monitor, so two racing callers still share one
   * instance. The other five getters follow the same pattern.
   */
  @Override
  public IConversationDao conversationDao() {
    if (_iConversationDao != null) {
      return _iConversationDao;
    } else {
      synchronized(this) {
        if(_iConversationDao == null) {
          _iConversationDao = new IConversationDao_Impl(this);
        }
        return _iConversationDao;
      }
    }
  }

  @Override
  public IGroupDao groupDao() {
    if (_iGroupDao != null) {
      return _iGroupDao;
    } else {
      synchronized(this) {
        if(_iGroupDao == null) {
          _iGroupDao = new IGroupDao_Impl(this);
        }
        return _iGroupDao;
      }
    }
  }

  @Override
  public IGroupMemberDao groupMemberDao() {
    if (_iGroupMemberDao != null) {
      return _iGroupMemberDao;
    } else {
      synchronized(this) {
        if(_iGroupMemberDao == null) {
          _iGroupMemberDao = new IGroupMemberDao_Impl(this);
        }
        return _iGroupMemberDao;
      }
    }
  }

  @Override
  public IMessageDao messageDao() {
    if (_iMessageDao != null) {
      return _iMessageDao;
    } else {
      synchronized(this) {
        if(_iMessageDao == null) {
          _iMessageDao = new IMessageDao_Impl(this);
        }
        return _iMessageDao;
      }
    }
  }

  @Override
  public ITempMessageDao tempMessageDao() {
    if (_iTempMessageDao != null) {
      return _iTempMessageDao;
    } else {
      synchronized(this) {
        if(_iTempMessageDao == null) {
          _iTempMessageDao = new ITempMessageDao_Impl(this);
        }
        return _iTempMessageDao;
      }
    }
  }

  @Override
  public IUserInfoDao userinfoDao() {
    if (_iUserInfoDao != null) {
      return _iUserInfoDao;
    } else {
      synchronized(this) {
        if(_iUserInfoDao == null) {
          _iUserInfoDao = new IUserInfoDao_Impl(this);
        }
        return _iUserInfoDao;
      }
    }
  }
}
