/*
 * Decides whether a crash should trigger a log upload by matching remote-configured tags against
 * the crash stack text. It also keeps a per-day upload marker in the global MMKV store. The tag
 * list is read from RemoteConfig once, on first use, and cached for the life of the process.
 * markLogUploadTime stores the current time, and isLogUploadedToday consumes it.
 */
package com.valdanor.kuaituantuan.papm

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.basekit.date.DateUtil

object KttCrashUploadHelper {
    /**
     * Parsing example: a config of " a, ,b " becomes ["a", "b"], and an empty or null config gives
     * an empty list.
     */
    private val crashTagConfig by lazy {
        RemoteConfig.getInstance().getString("ktt_debug.upload_log_trace_tag", "").let {
            PLog.d("Ktt.Crash.upload", "upload_log_trace_tag config $it")
            if (it.isNullOrEmpty()) {
                return@let ArrayList<String>()
            }
            return@let it.split(",").map {
                it.trim()
            }.filter {
                it.isNotEmpty()
            }
        }
    }

    /**
     * Uses a plain substring test on the stack text, and the first tag found wins; with no tags
     * the result is false.
     */
    fun matchesUploadTag(exceptionBean: ExceptionBean): Boolean {

        getCrashTags().forEach {
            if (exceptionBean.crashStacks.contains(it)) {
                return true
            }
        }
        return false
    }

    fun getCrashTags(): List<String> {
        return crashTagConfig
    }

    /**
     * Any non-zero stored time is removed before the day check, so only the first call after
     * markLogUploadTime can return true.
     */
    fun isLogUploadedToday(): Boolean {
        val kv = MMKV.getGlobalConfig()
        val timestamp = kv.getLong("key_upload_log_time_stamp", 0L)
        if (timestamp == 0L) {
            return false
        }
        kv.remove("key_upload_log_time_stamp").apply()
        if (DateUtil.isSameDay(
                timestamp,
                System.currentTimeMillis()
            )
        ) {
            // 当天已上传日志
            return true
        }
        return false
    }

    fun markLogUploadTime() {
        MMKV.getGlobalConfig().putLong("key_upload_log_time_stamp", System.currentTimeMillis())
            .apply()
    }
}
