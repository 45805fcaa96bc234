/*
 * Concrete Room database behind VitaDatabase. It supplies the open helper that creates, drops and
 * validates the three tables at version 4, the invalidation tracker over them, bulk clearing, and
 * lazily cached Room-backed DAOs. RoomOpenHelper drives the delegate: on a new file it calls
 * createAllTables and then onCreate, after a migration it calls validateMigration, and on each
 * open onOpen records the connection and starts invalidation tracking. The hashes given to
 * RoomOpenHelper are compared with the one stored in room_master_table when the file is opened.
 */
package com.valdanor.pinduoduo.arch.vita.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valdanor.pinduoduo.arch.vita.database.access.RoomVitaAccessDao;
import com.valdanor.pinduoduo.arch.vita.database.access.VitaAccessDao;
import com.valdanor.pinduoduo.arch.vita.database.uri.RoomUriDao;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriDao;
import com.valdanor.pinduoduo.arch.vita.database.version.RoomVitaVersionDao;
import com.valdanor.pinduoduo.arch.vita.database.version.VitaVersionDao;

import java.util.HashMap;
import java.util.HashSet;

public class VitaDatabase_Impl extends VitaDatabase {
  /**
   * DAO caches, filled on first request under this instance's monitor.
   */
  private volatile VitaAccessDao cachedAccessDao;

  private volatile UriDao cachedUriDao;

  private volatile VitaVersionDao cachedVersionDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's version 4 is the schema version VitaDatabase declares and MIGRATION_3_4
    // reaches.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // UriInfo is keyed by (uri, comp_id, version), so one URI may appear once per component
        // version. length is NOT NULL, matching the -1 default from MIGRATION_2_3.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UriInfo` (`uri` TEXT NOT NULL, `comp_id` TEXT NOT NULL, `version` TEXT NOT NULL, `relative_path` TEXT, `absolute_path` TEXT, `length` INTEGER NOT NULL, `md5` TEXT, PRIMARY KEY(`uri`, `comp_id`, `version`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VitaAccessInfo` (`comp_id` TEXT NOT NULL, `version` TEXT NOT NULL, `access_count` INTEGER NOT NULL, `access_history` TEXT NOT NULL, PRIMARY KEY(`comp_id`, `version`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VitaVersionInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comp_id` TEXT NOT NULL, `version` TEXT NOT NULL, `time` INTEGER NOT NULL, `operator` TEXT NOT NULL)");
        // Stores the schema identity hash that later opens check against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"17f1d6df84885437a313558b4b20e39f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UriInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `VitaAccessInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `VitaVersionInfo`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to callbacks registered on the builder; the list is null-checked because none
        // may have been added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and invalidation tracking set up before user callbacks run, so
        // they see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Expected UriInfo schema. Each Column takes a name, a type, a NOT NULL flag and a
        // primary-key position, where 0 means not part of the key. For example uri=1, comp_id=2,
        // version=3 fixes the key order.
        final HashMap<String, TableInfo.Column> _columnsUriInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsUriInfo.put("uri", new TableInfo.Column("uri", "TEXT", true, 1));
        _columnsUriInfo.put("comp_id", new TableInfo.Column("comp_id", "TEXT", true, 2));
        _columnsUriInfo.put("version", new TableInfo.Column("version", "TEXT", true, 3));
        _columnsUriInfo.put("relative_path", new TableInfo.Column("relative_path", "TEXT", false, 0));
        _columnsUriInfo.put("absolute_path", new TableInfo.Column("absolute_path", "TEXT", false, 0));
        _columnsUriInfo.put("length", new TableInfo.Column("length", "INTEGER", true, 0));
        _columnsUriInfo.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUriInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUriInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUriInfo = new TableInfo("UriInfo", _columnsUriInfo, _foreignKeysUriInfo, _indicesUriInfo);
        // Reads the table as it actually exists in the migrated file, for comparison with the
        // expected shape.
        final TableInfo _existingUriInfo = TableInfo.read(_db, "UriInfo");
        // Any difference in columns, key or indices throws. When opening goes through
        // VitaDatabase.ensureOpen, that exception is caught and reported there.
        if (! _infoUriInfo.equals(_existingUriInfo)) {
          throw new IllegalStateException("Migration didn't properly handle UriInfo(com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo).\n"
                  + " Expected:\n" + _infoUriInfo + "\n"
                  + " Found:\n" + _existingUriInfo);
        }
        // Expects key (comp_id, version) and a NOT NULL access_history, the same as MIGRATION_3_4
        // creates.
        final HashMap<String, TableInfo.Column> _columnsVitaAccessInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsVitaAccessInfo.put("comp_id", new TableInfo.Column("comp_id", "TEXT", true, 1));
        _columnsVitaAccessInfo.put("version", new TableInfo.Column("version", "TEXT", true, 2));
        _columnsVitaAccessInfo.put("access_count", new TableInfo.Column("access_count", "INTEGER", true, 0));
        _columnsVitaAccessInfo.put("access_history", new TableInfo.Column("access_history", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVitaAccessInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVitaAccessInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVitaAccessInfo = new TableInfo("VitaAccessInfo", _columnsVitaAccessInfo, _foreignKeysVitaAccessInfo, _indicesVitaAccessInfo);
        final TableInfo _existingVitaAccessInfo = TableInfo.read(_db, "VitaAccessInfo");
        if (! _infoVitaAccessInfo.equals(_existingVitaAccessInfo)) {
          throw new IllegalStateException("Migration didn't properly handle VitaAccessInfo(com.valdanor.pinduoduo.arch.vita.database.access.VitaAccessInfo).\n"
                  + " Expected:\n" + _infoVitaAccessInfo + "\n"
                  + " Found:\n" + _existingVitaAccessInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsVitaVersionInfo = new HashMap<String, TableInfo.Column>(5);
        // id alone is the key. comp_id and version are plain columns, so one component version can
        // have many rows.
        _columnsVitaVersionInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVitaVersionInfo.put("comp_id", new TableInfo.Column("comp_id", "TEXT", true, 0));
        _columnsVitaVersionInfo.put("version", new TableInfo.Column("version", "TEXT", true, 0));
        _columnsVitaVersionInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsVitaVersionInfo.put("operator", new TableInfo.Column("operator", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVitaVersionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVitaVersionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVitaVersionInfo = new TableInfo("VitaVersionInfo", _columnsVitaVersionInfo, _foreignKeysVitaVersionInfo, _indicesVitaVersionInfo);
        final TableInfo _existingVitaVersionInfo = TableInfo.read(_db, "VitaVersionInfo");
        if (! _infoVitaVersionInfo.equals(_existingVitaVersionInfo)) {
          throw new IllegalStateException("Migration didn't properly handle VitaVersionInfo(com.valdanor.pinduoduo.arch.vita.database.version.VitaVersionInfo).\n"
                  + " Expected:\n" + _infoVitaVersionInfo + "\n"
                  + " Found:\n" + _existingVitaVersionInfo);
        }
      }
    }, "17f1d6df84885437a313558b4b20e39f", "35487fb4bd08cdf78302b2059dd5c287");
    // Builds the platform helper from the builder's factory, using the configured name, which
    // VitaDatabaseProviderImpl sets to vita-database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Tables watched for change notifications; the names must equal the entity table names.
    return new InvalidationTracker(this, "UriInfo","VitaAccessInfo","VitaVersionInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UriInfo`");
      _db.execSQL("DELETE FROM `VitaAccessInfo`");
      _db.execSQL("DELETE FROM `VitaVersionInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM shrink the file. VACUUM
      // cannot run inside a transaction, so it is skipped while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VitaAccessDao accessDao() {
    // Fast path reads the volatile field without locking. On a miss the field is rechecked under
    // this instance's monitor, so only one RoomVitaAccessDao is built.
    if (cachedAccessDao != null) {
      return cachedAccessDao;
    } else {
      synchronized(this) {
        if(cachedAccessDao == null) {
          cachedAccessDao = new RoomVitaAccessDao(this);
        }
        return cachedAccessDao;
      }
    }
  }

  @Override
  public UriDao uriDao() {
    if (cachedUriDao != null) {
      return cachedUriDao;
    } else {
      synchronized(this) {
        // Same lazy, single-instance creation as accessDao, for RoomUriDao.
        if(cachedUriDao == null) {
          cachedUriDao = new RoomUriDao(this);
        }
        return cachedUriDao;
      }
    }
  }

  @Override
  public VitaVersionDao versionDao() {
    if (cachedVersionDao != null) {
      return cachedVersionDao;
    } else {
      synchronized(this) {
        // Same lazy, single-instance creation as accessDao, for RoomVitaVersionDao.
        if(cachedVersionDao == null) {
          cachedVersionDao = new RoomVitaVersionDao(this);
        }
        return cachedVersionDao;
      }
    }
  }
}
