/*
 * Keeps one SQLite helper per uin and stores auto share tasks in that helper's auto_task_info
 * table. getInstance caches the helpers in a shared map, and schema creation and upgrades replay
 * the statement groups from AutoTaskDBInfo's migrationSql. Each data method switches to
 * Dispatchers.IO and takes this helper's mutex, so calls on one helper run one at a time. Each
 * method except deleteTable then opens or reuses the writable database through ensureDatabase.
 * AutoTaskInfo fields are written as JSON text for id lists and as 0/1 flags where 0 means true,
 * and queryTasks reads them back by column position.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Built only through getInstance, which names the file after the uin, e.g. uin 123 gives
 * 123_auto_task.db.
 */
class AutoTaskDBHelper private constructor(
    context: Context?, name: String, version: Int
) : SQLiteOpenHelper(context, name, null, version) {

    companion object {

        /**
         * Helpers keyed by uin and shared across the process; the concurrent map allows the
         * unlocked reads in getInstance and ensureDatabase.
         */
        private val helpers: MutableMap<String, AutoTaskDBHelper> = ConcurrentHashMap()

        fun getInstance(context: Context, uin: String, version: Int): AutoTaskDBHelper {
            // A helper is created only when version is positive and none is stored for this uin,
            // so version 0 or less only looks up an existing one. The check outside the lock skips
            // synchronizing once a helper exists, and getOrPut inside the lock stops two racing
            // callers from building two helpers.
            if (version > 0 && (!helpers.containsKey(uin) || helpers[uin] == null)) {
                synchronized(AutoTaskDBHelper::class.java) {
                    helpers.getOrPut(uin) {
                        // The application context is passed so the cached helper holds no
                        // activity.
                        AutoTaskDBHelper(context.applicationContext, uin + "_auto_task.db", version)
                            .apply {
                                this.uin = uin
                            }
                    }
                }
            }
            // The `!!` throws NullPointerException when no helper is stored for uin, such as on a
            // first call with version 0.
            return helpers[uin].also {
                PLog.d(
                    "AutoTaskDBHelper", "uin = $uin  mHelpers.size = ${helpers.size}"
                )
            }!!
        }
    }

    /**
     * Cached handle, filled lazily by ensureDatabase and reopened if it has been closed.
     */
    private var database: SQLiteDatabase? = null

    /**
     * Set by getInstance right after construction; ensureDatabase uses it as the map key to find
     * this helper.
     */
    private var uin: String? = ""

    private val mutex = Mutex()

    /**
     * Looks up helpers[uin], which is this instance when it was built by getInstance, so the first
     * writableDatabase call runs onCreate or onUpgrade. If no helper is stored, database stays
     * null and callers fall back to -1, 0 or an empty list.
     */
    private fun ensureDatabase(): SQLiteDatabase? {
        if (database == null || !database!!.isOpen) {
            database = helpers[uin]?.writableDatabase
        }
        return database
    }

    /**
     * A new file runs every migration group from index 0 to the last, e.g. three groups run
     * indexes 0, 1 and 2, whatever version was given to the constructor.
     */
    override fun onCreate(db: SQLiteDatabase) {
        PLog.i("AutoTaskDBHelper", "onCreate")
        onUpgrade(
            db, 0, AutoTaskDBInfo.instance.migrationSql.size
        )
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        PLog.i("AutoTaskDBHelper", "onOpen")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        PLog.i("AutoTaskDBHelper", "onUpgrade")
        // Group i moves the schema from version i to i+1, so upgrading from 2 to 4 runs groups 2
        // and 3; a null group is skipped.
        for (i in oldVersion until newVersion) {
            val sql = AutoTaskDBInfo.instance.migrationSql[i]
            if (sql != null) {
                for (execStr in sql) {
                    PLog.i("AutoTaskDBHelper", "execSQL : $execStr")
                    // A failing statement is logged and skipped, and the rest still run, so the
                    // version is raised even when part of a step failed.
                    try {
                        db.execSQL(execStr)
                    } catch (e: Exception) {
                        PLog.e(
                            "AutoTaskDBHelper",
                            "oldVersion = $oldVersion  newVersion = $newVersion ${e.message ?: ""}"
                        )
                    }
                }
            }
        }
    }

    /**
     * The empty body keeps SQLiteOpenHelper from throwing on a downgrade and leaves the schema as
     * it is.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * 插入定时任务
     */
    suspend fun insertTask(taskInfo: AutoTaskInfo): Long {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                ensureDatabase()
                val values = ContentValues()
                // Id lists are stored as JSON text through Gson.
                val momentsIdsStr = Gson().toJson(taskInfo.momentsIdList)
                values.put("uuid", taskInfo.uuid)
                values.put("moments_id_list", momentsIdsStr)
                values.put("status", taskInfo.status)
                // The failed list is written only when it has items; otherwise the column is left
                // out of the row.
                if (!taskInfo.failedMomentsIdList.isNullOrEmpty()) {
                    values.put(
                        "failed_moments_id_list",
                        Gson().toJson(taskInfo.failedMomentsIdList)
                    )
                }
                // Flags store true as 0 and false as 1, and a null isTimerTask also becomes 0,
                // which queryTasks reads back as true.
                values.put("is_timer_task", taskInfo.isTimerTask?.let { if (it) 0 else 1 } ?: 0)
                values.put("send_time", taskInfo.sendTime)
                values.put("create_time", taskInfo.createTime)
                values.put("account_name", taskInfo.accountName)
                values.put("account_type", taskInfo.accountType)
                values.put("share_speed_type", taskInfo.shareSpeedType)
                values.put("share_order_type", taskInfo.shareOrderType)
                // textAntiFold is stored in the text_anti_compress column.
                values.put("text_anti_compress", taskInfo.textAntiFold?.let { if (it) 0 else 1 } ?: 0)
                values.put("pic_anti_compress", taskInfo.picAntiCompress?.let { if (it) 0 else 1 } ?: 0)
                // This flag is always written as 0, and a null qrcode type is stored as 2.
                values.put("first_pic_add_qrcode", 0)
                values.put("first_pic_add_qrcode_type", taskInfo.firstPicAddQrcodeType ?: 2)
                // Unlike the flags above, a null finishPlaySounds counts as false and is stored as
                // 1.
                values.put("finish_play_sounds", if (taskInfo.finishPlaySounds == true) 0 else 1)
                values.put("share_speed_value", taskInfo.shareSpeedValue)
                // 插入时,如果_id=null,insert会自己生成id
                return@withLock database?.insert("auto_task_info", "", values) ?: -1L
            }
        }
    }

    /**
     * 根据条件查询定时任务
     */
    suspend fun queryTasks(
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): List<AutoTaskInfo> {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                ensureDatabase()
                val list = mutableListOf<AutoTaskInfo>()
                // Values below are read by fixed index, so the cursor must list the table's
                // columns in their stored order, as happens when columns is null; index 14 is not
                // read.
                var cursor: Cursor? =
                    database?.query(
                        "auto_task_info",
                        columns,
                        selection,
                        selectionArgs,
                        groupBy,
                        having,
                        orderBy
                    )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val taskInfo = AutoTaskInfo()
                        taskInfo._id = cursor.getInt(0)
                        taskInfo.uuid = cursor.getString(1)
                        val momentsIdsStr = cursor.getString(2)
                        // The TypeToken subclass gives Gson the generic list type it cannot infer
                        // from the raw class.
                        taskInfo.momentsIdList = Gson().fromJson(
                            momentsIdsStr,
                            MomentsIdListType().type
                        )
                        taskInfo.status = cursor.getInt(3)
                        val failedMomentsIdsStr = cursor.getString(4)
                        // A null or empty failed-list text leaves the field at its default.
                        if (!failedMomentsIdsStr.isNullOrEmpty()) {
                            taskInfo.failedMomentsIdList = Gson().fromJson(
                                failedMomentsIdsStr,
                                FailedMomentsIdListType().type
                            )
                        }
                        // Reverses the write mapping: 0 reads as true, any other value as false.
                        taskInfo.isTimerTask = cursor.getInt(5) == 0
                        taskInfo.sendTime = cursor.getLong(6)
                        taskInfo.createTime = cursor.getLong(7)
                        taskInfo.accountName = cursor.getString(8)
                        taskInfo.accountType = cursor.getInt(9)
                        taskInfo.shareSpeedType = cursor.getInt(10)
                        taskInfo.shareOrderType = cursor.getInt(11)
                        taskInfo.textAntiFold = cursor.getInt(12) == 0
                        taskInfo.picAntiCompress = cursor.getInt(13) == 0
                        taskInfo.finishPlaySounds = cursor.getInt(15) == 0
                        taskInfo.shareSpeedValue = cursor.getLong(16)
                        taskInfo.firstPicAddQrcodeType = cursor.getInt(17)
                        list.add(taskInfo)
                    }
                }
                // The list is empty when no rows match or no database could be opened.
                cursor?.close()
                return@withLock list
            }
        }
    }

    /**
     * 更新定时任务
     */
    suspend fun updateTasks(list: List<AutoTaskInfo>): Int {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                ensureDatabase()
                var row = 0
                for (item in list) {
                    val values = ContentValues()
                    val momentsIdsStr = Gson().toJson(item.momentsIdList)
                    values.put("uuid", item.uuid)
                    values.put("moments_id_list", momentsIdsStr)
                    values.put("status", item.status)
                    // Unlike insertTask, an empty failed list is still written, as "[]", while a
                    // null list leaves the stored value unchanged.
                    if (item.failedMomentsIdList != null) {
                        values.put(
                            "failed_moments_id_list",
                            Gson().toJson(item.failedMomentsIdList)
                        )
                    }
                    values.put("is_timer_task", item.isTimerTask?.let { if (it) 0 else 1 } ?: 0)
                    values.put("send_time", item.sendTime)
                    values.put("create_time", item.createTime)
                    values.put("account_name", item.accountName)
                    values.put("account_type", item.accountType)
                    values.put("share_speed_type", item.shareSpeedType)
                    values.put("share_order_type", item.shareOrderType)
                    values.put("text_anti_compress", item.textAntiFold?.let { if (it) 0 else 1 } ?: 0)
                    values.put("pic_anti_compress", item.picAntiCompress?.let { if (it) 0 else 1 } ?: 0)
                    values.put("first_pic_add_qrcode", 0)
                    values.put("first_pic_add_qrcode_type", item.firstPicAddQrcodeType ?: 2)
                    values.put("finish_play_sounds", if (item.finishPlaySounds == true) 0 else 1)
                    values.put("share_speed_value", item.shareSpeedValue)

                    // Items without _id cannot be matched to a row and are skipped.
                    if (item._id == null) {
                        continue
                    }
                    // Each update matches at most one row by _id, and row sums the results, e.g.
                    // three items where one id no longer exists gives 2.
                    row += database?.update(
                        "auto_task_info", values, "_id=?", arrayOf(item._id.toString())
                    ) ?: 0
                }
                return@withLock row
            }
        }
    }

    /**
     * 删除定时任务
     */
    suspend fun deleteTasks(whereClause: String?, whereArgs: Array<String>?): Int {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                ensureDatabase()
                // A null whereClause deletes every row; the result is the number of rows deleted,
                // or 0 without a database.
                return@withLock database?.delete("auto_task_info", whereClause, whereArgs) ?: 0
            }
        }
    }

    /**
     * Drops the table on the database passed in rather than the cached one, holding the mutex so
     * the drop does not interleave with data calls on this helper.
     */
    suspend fun deleteTable(db: SQLiteDatabase) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val sql = "DROP TABLE IF EXISTS auto_task_info"
                db.execSQL(sql)
            }
        }
    }
}
