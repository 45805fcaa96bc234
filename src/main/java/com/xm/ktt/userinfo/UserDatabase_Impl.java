/*
 * Room database implementation for a single userinfo table at schema version 1. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops, validates and opens the schema, and it
 * forwards each lifecycle event to the registered RoomDatabase callbacks. onOpen records the open
 * handle and starts invalidation tracking for userinfo only. The DAO is built lazily, once, and
 * then shared. clearAllTables deletes every row in a transaction and then compacts the file.
 */
package com.xm.ktt.userinfo;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Volatile so that the unlocked read in userInfoDao sees a fully constructed instance
     * published by another thread.
     */
    public volatile SimpleUserInfoDao _simpleUserInfoDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) is the schema version; the two strings after the delegate are identity
        // hashes that RoomOpenHelper compares with room_master_table to decide whether the stored
        // schema matches.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column layout must match what onValidateSchema expects, or opening an
                // existing database fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `userinfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uin` TEXT, `nickname` TEXT, `remarkName` TEXT, `avatar` TEXT, `userExt` TEXT, `lastUpdateTime` INTEGER)");
                // SQLite still allows several rows whose uin is NULL under this unique index.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_userinfo_uin` ON `userinfo` (`uin`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash so that a later open can detect a schema that no longer
                // matches this code.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec990fe35c8d0cdf92d1a3645f6adad1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the entity table is dropped, and the callbacks are then told that a
                // destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `userinfo`");
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int _size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) UserDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int _size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) UserDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Recorded first so that the tracker setup and the callbacks below work against
                // the handle this database now uses.
                UserDatabase_Impl.this.mDatabase = _db;
                UserDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int _size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) UserDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration, although this schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The expected schema is built by hand: every column is nullable, id has
                // primary-key position 1, and every other column has 0.
                HashMap<String, TableInfo.Column> _columnsUserinfo = new HashMap<>(7);
                _columnsUserinfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1, (String) null, 1));
                _columnsUserinfo.put("uin", new TableInfo.Column("uin", "TEXT", false, 0, (String) null, 1));
                _columnsUserinfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, (String) null, 1));
                _columnsUserinfo.put("remarkName", new TableInfo.Column("remarkName", "TEXT", false, 0, (String) null, 1));
                _columnsUserinfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, (String) null, 1));
                _columnsUserinfo.put("userExt", new TableInfo.Column("userExt", "TEXT", false, 0, (String) null, 1));
                _columnsUserinfo.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", false, 0, (String) null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysUserinfo = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesUserinfo = new HashSet<>(1);
                _indicesUserinfo.add(new TableInfo.Index("index_userinfo_uin", true, Arrays.asList("uin"), Arrays.asList("ASC")));
                TableInfo _infoUserinfo = new TableInfo("userinfo", _columnsUserinfo, _foreignKeysUserinfo, _indicesUserinfo);
                TableInfo _existingUserinfo = TableInfo.read(_db, "userinfo");
                // TableInfo.read describes the table on disk; any difference in columns, types or
                // indices gives an invalid result whose message shows both forms.
                if (!_infoUserinfo.equals(_existingUserinfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "userinfo(com.xm.ktt.userinfo.SimpleUserInfoPO).\n Expected:\n" + _infoUserinfo + "\n" + " Found:\n" + _existingUserinfo);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, (String) null);
                }
            }
        }, "ec990fe35c8d0cdf92d1a3645f6adad1", "6cbccdc95dc1cf89b2fdb1162e86a44c");
        // The factory from DatabaseConfiguration picks the concrete SQLite helper, which receives
        // the context, the file name and the callback above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps stay empty.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"userinfo"});
    }

    @Override
    public void clearAllTables() {
        // Rejects a call from the main thread, since the delete and VACUUM below block on disk
        // I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful is never reached, and endTransaction
            // in the finally block rolls the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `userinfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs even after a failure. VACUUM is skipped while an outer
            // transaction is still open, because SQLite refuses VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }

    }

    @Override
    public SimpleUserInfoDao userInfoDao() {
        // Double-checked locking: once the DAO exists, the fast path skips the monitor, and the
        // second null check inside stops two threads from each creating one.
        if (this._simpleUserInfoDao != null) {
            return this._simpleUserInfoDao;
        } else {
            synchronized (this) {
                if (this._simpleUserInfoDao == null) {
                    this._simpleUserInfoDao = new SimpleUserInfoDao_Impl(this);
                }

                return this._simpleUserInfoDao;
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Maps the DAO class to the converters that its implementation reports it needs.
        _typeConvertersMap.put(SimpleUserInfoDao.class, SimpleUserInfoDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // There are no auto-migrations, so the supplied specs are ignored and the list is empty.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }
}
