/*
 * Schedules, reschedules and cancels the alarms that start AutoTaskService for timed auto tasks.
 * Each task's id becomes both the PendingIntent request code and the key in pendingIntents, so the
 * update and cancel methods can find the alarm set earlier. One shared Intent carries the task in
 * a "params" bundle, and the alarm fires 80 seconds before sendTime. The private constructor is
 * reached only through the companion, which is handed a reference to it.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.tencent.mars.xlog.PLog
import apm.file.SensitiveApiGuard
import java.util.concurrent.ConcurrentHashMap

/** 定时相关设置工具类 */
class AlarmManagerUtils private constructor(context: Context) {
    private var context: Context? = context
    private var alarmManager: AlarmManager? =
        SensitiveApiGuard.getSystemServiceByName(context, Context.ALARM_SERVICE) as AlarmManager
    /**
     * A single Intent is reused for every task and each call overwrites its params extra; the
     * distinct request code per task keeps the resulting PendingIntents apart.
     */
    private var autoTaskIntent: Intent? = Intent(context, AutoTaskService::class.java)
    /**
     * Maps task id to the PendingIntent last scheduled for it by this instance; the cancel methods
     * act only on ids present here.
     */
    private var pendingIntents: ConcurrentHashMap<Int, PendingIntent> = ConcurrentHashMap()

    companion object : SingletonHolder<AlarmManagerUtils, Context>(::AlarmManagerUtils)

    /**
     * 设置定时任务的定时时间
     */
    fun setAutoTaskAlarm(taskInfo: AutoTaskInfo) {
        val id = taskInfo._id
        if (id != null) {
            // With a null sendTime nothing is scheduled and nothing is logged.
            if (taskInfo.sendTime != null) {
                val autoTaskInfoid = id.toInt()
                if (autoTaskIntent == null) {
                    autoTaskIntent = Intent(context, AutoTaskService::class.java)
                }
                autoTaskIntent!!.putExtra("params", bundleOf("task_info" to taskInfo))
                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code,
                // so the alarm carries the task info just put in the extras.
                val pendingIntent = PendingIntent.getService(
                    context,
                    autoTaskInfoid,
                    autoTaskIntent!!,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                pendingIntents[autoTaskInfoid] = pendingIntent
                // The alarm fires 80 s early: a sendTime of 1,000,000 ms gives a triggerAt of
                // 920,000 ms, read as wall-clock time under RTC_WAKEUP.
                val triggerAt = taskInfo.sendTime!! - 80 * 1000
                alarmManager?.let { SensitiveApiGuard.setAlarmWhileIdle(it, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent) }
                PLog.i("AlarmManagerUtils", "setAutoTaskAlarm")
            }
        } else {
            PLog.i("AlarmManagerUtils", "_id is null : taskInfo = $taskInfo")
        }
    }

    /**
     * 更新定时任务的定时时间
     */
    fun updateAutoTaskAlarm(taskInfo: AutoTaskInfo) {
        val id = taskInfo._id
        if (id != null) {
            val autoTaskInfoId = id.toInt()
            // The old alarm is cancelled before rescheduling, so a task whose sendTime is now null
            // ends up with no alarm.
            if (pendingIntents.containsKey(autoTaskInfoId)) {
                alarmManager?.cancel(pendingIntents[autoTaskInfoId]!!)
                pendingIntents.remove(autoTaskInfoId)
            }
            if (taskInfo.sendTime != null) {
                if (autoTaskIntent == null) {
                    autoTaskIntent = Intent(context, AutoTaskService::class.java)
                }
                autoTaskIntent!!.putExtra("params", bundleOf("task_info" to taskInfo))
                val pendingIntent = PendingIntent.getService(
                    context,
                    autoTaskInfoId,
                    autoTaskIntent!!,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                pendingIntents[autoTaskInfoId] = pendingIntent
                val triggerAt = taskInfo.sendTime!! - 80 * 1000
                alarmManager?.let { SensitiveApiGuard.setAlarmWhileIdle(it, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent) }
                PLog.i("AlarmManagerUtils", "updateAutoTaskAlarm")
            }
        }
    }

    /**
     * 取消指定Id定时任务
     * @param id 任务id值
     */
    fun cancelAutoTaskAlarm(id: Int) {
        if (pendingIntents.containsKey(id)) {
            alarmManager?.cancel(pendingIntents[id]!!)
            pendingIntents.remove(id)
            PLog.i("AlarmManagerUtils", "cancelAutoTaskAlarm : id = $id")
        }
    }

    /**
     * 取消所有定时任务
     */
    fun cancelAll() {
        // Removing entries during this loop is allowed because ConcurrentHashMap key views are
        // weakly consistent.
        for (key in pendingIntents.keys) {
            alarmManager?.cancel(pendingIntents[key]!!)
            pendingIntents.remove(key)
        }
    }
}
