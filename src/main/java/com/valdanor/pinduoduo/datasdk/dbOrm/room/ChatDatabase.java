/*
 * Opens one Room database per user id, backed by a WCDB open helper with write-ahead logging, and
 * caches each instance so later calls for the same uid share it. getInstance builds the database
 * on first request: it derives the file name from the uid, applies the main-thread policy from the
 * open-point service, registers the 1→2 migration and seeds the message id sequence when the file
 * is created. Room's generated subclass implements the six abstract DAO accessors.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IConversationDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IGroupDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IGroupMemberDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IMessageDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.ITempMessageDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.base.IUserInfoDao;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.ConversationPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupMemberPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.UserInfoPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.wcdb.WCDBOpenHelperFactory;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.router.Router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.migration.Migration;

/**
 * Raising version needs a Migration from each older version still in use; otherwise
 * fallbackToDestructiveMigration below drops the data and recreates the tables.
 */
@Database(entities = {MessagePO.class, ConversationPO.class, TempMessagePO.class, GroupPO.class, GroupMemberPO.class, UserInfoPO.class}, version = 2)
@TypeConverters({ListStrConverter.class})
public abstract class ChatDatabase extends RoomDatabase {

    /**
     * 每个用户分配10000000个id
     */
    public static final long SPLIT_NUM = 10000000;

    /**
     * 库级别可在多线程中单例共用
     */
    private static volatile Map<String, ChatDatabase> instanceMap = new ConcurrentHashMap<>();

    public abstract IMessageDao messageDao();

    public abstract IConversationDao conversationDao();

    public abstract ITempMessageDao tempMessageDao();

    public abstract IGroupDao groupDao();

    public abstract IGroupMemberDao groupMemberDao();

    public abstract IUserInfoDao userinfoDao();

    // Only adds indexes, so version 1 rows survive the upgrade, and IF NOT EXISTS keeps each
    // statement harmless when the index already exists.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        /**
         * 为 message 和 groupMember 表添加索引
         */
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE  INDEX IF NOT EXISTS `index_message_fromUniqueId` ON `message` (`fromUniqueId`)");
            database.execSQL("CREATE  INDEX IF NOT EXISTS `index_message_toUniqueId` ON `message` (`toUniqueId`)");
            database.execSQL("CREATE  INDEX IF NOT EXISTS `index_groupMember_groupId` ON `groupMember` (`groupId`)");
        }
    };

    // Synchronized so two threads asking for the same new uid cannot build two databases over one
    // file; uid must be non-null because ConcurrentHashMap throws on a null key.
    public static synchronized ChatDatabase getInstance(Context context, String uid) {

        if (instanceMap.containsKey(uid)) {
            return instanceMap.get(uid);
        } else {
            // The cache stays keyed by the raw uid even when the file name uses the digest, so
            // lookups never need hashing.
            String key = uid;
            // uid 含有 "/" 时不能直接作为文件名，改用其 MD5
            if (!TextUtils.isEmpty(uid) && uid.contains("/") && AbTest.instance().isFlowControl("ab_chat_database_db_fix_name_0627", true)) {
                // Hashing happens only when the flow-control check passes; otherwise a uid with a
                // slash goes straight into the file name. For example, "a/b" becomes "ChatDB_"
                // plus its digest plus ".db".
                key = MD5Utils.digest(uid);
            }
            RoomDatabase.Builder chatDatabaseBuilder =
                    Room.databaseBuilder(context.getApplicationContext(), ChatDatabase.class, "ChatDB_" + key + ".db").fallbackToDestructiveMigration();
            ISDKOpenPointService accountService = Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class);

            // Room rejects queries on the main thread unless the service opts in here.
            if (accountService.allowMainThreadQueries()) {
                chatDatabaseBuilder.allowMainThreadQueries();
            }
            chatDatabaseBuilder.addMigrations(MIGRATION_1_2);
            chatDatabaseBuilder.openHelperFactory(new WCDBOpenHelperFactory().writeAheadLoggingEnabled(true).asyncCheckpointEnabled(true))
                    .addCallback(new Callback() {
                        // Runs only when the database file is first created, including after a
                        // destructive fallback, not on upgrade. SQLite hands out the next
                        // AUTOINCREMENT id above the stored value, so message ids start at
                        // 10000001 rather than 1.
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            // 一个用户分配10000000数量的起点
                            db.execSQL("INSERT INTO sqlite_sequence VALUES ( 'message', " + SPLIT_NUM + " )");
                        }
                    });
            ChatDatabase appDatabase = (ChatDatabase) chatDatabaseBuilder
                    .build();

            instanceMap.put(uid, appDatabase);
            return appDatabase;
        }
    }

}
