/*
 * Holds the SQL steps that create and extend the auto_task_info table, in one lazily created
 * instance shared across threads.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

/** 数据库信息 */
class AutoTaskDBInfo {
    companion object {
        private val instanceLazy: Lazy<AutoTaskDBInfo> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AutoTaskDBInfo() }
        val instance: AutoTaskDBInfo by instanceLazy
    }

    /**
     * Each inner array groups the statements for one step. The third step adds
     * first_pic_add_qrcode_type and converts the old flag: 0 becomes 1, 1 becomes 2 and any other
     * non-negative value becomes 0. Rows with a negative flag keep the default of 2.
     */
    val migrationSql: Array<Array<String>> = arrayOf(
        arrayOf("CREATE TABLE IF NOT EXISTS auto_task_info(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,uuid TEXT,moments_id_list TEXT NOT NULL,status INTEGER NOT NULL,failed_moments_id_list TEXT,is_timer_task INTEGER NOT NULL,send_time LONG,create_time LONG,account_name TEXT,account_type INTEGER NOT NULL,share_speed_type INTEGER NOT NULL,share_order_type INTEGER NOT NULL,text_anti_compress INTEGER NOT NULL,pic_anti_compress INTEGER NOT NULL,first_pic_add_qrcode INTEGER NOT NULL,finish_play_sounds INTEGER NOT NULL)"),
        arrayOf("ALTER TABLE auto_task_info ADD COLUMN share_speed_value LONG"),

        arrayOf(
            // 新增第一张图是否添加二维码的类型
            "ALTER TABLE auto_task_info ADD COLUMN first_pic_add_qrcode_type INTEGER NOT NULL DEFAULT 2",

            // 将旧版本中存在的 boolean 值转换为新的 int 值
            "UPDATE auto_task_info SET first_pic_add_qrcode_type = CASE WHEN first_pic_add_qrcode = 0 THEN 1 WHEN first_pic_add_qrcode = 1 THEN 2 ELSE 0 END WHERE first_pic_add_qrcode >= 0"
        )
    )
}
