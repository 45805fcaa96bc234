/*
 * Schedules alarms for stored auto-send tasks and starts AutoTaskService to run them. A lazily
 * created singleton reads tasks from AutoTaskDBHelper on an IO coroutine, marks rows whose send
 * time is at or before a cutoff as failed, then sets alarms for the rest. resetTimerTask first
 * requests storage permission and hands the remaining list to setAutoTask. setAutoTask either
 * schedules the list or shows a settings dialog whose result can call setTimerTask. setTimerTask
 * sets alarms without permission checks.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.accessibility.selecttospeak.SelectToSpeakService
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.pinduoduo.tiny.share.auto.guide.NormalPerSettingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ele.lancet.base.annotations.Inject
import permission.util.AccessibilityUtils
import permission.util.OverlayPermissionHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import account.session.SessionManager
import app.thread.HandlerManager
import java.util.Calendar
import kotlin.LazyThreadSafetyMode

class TimerTaskManager {

    /**
     * Supplies the top activity, which serves as the host for the permission request and dialog
     * and as the service start context.
     */
    @Inject
    private lateinit var homeApi: SessionManager
    private constructor()
    companion object {
        // Created on first access under a lock, so the private constructor and its init block run
        // once.
        val INSTANCE: TimerTaskManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TimerTaskManager() }

        // Static setter for the lateinit field. It must run before any method reads homeApi, or
        // Kotlin throws UninitializedPropertyAccessException.
        @JvmStatic
        fun setHomeApi(target: TimerTaskManager, homeApi: SessionManager) {
            target.homeApi = homeApi
        }
    }

    /**
     * Runs while INSTANCE is still being built and hands the new instance to
     * TimerTaskManagerHelper.
     */
    init {
        TimerTaskManagerHelper.start(this)
    }

    /**
     * Rebuilds every alarm from the database. All alarms are cleared first, so a task marked
     * failed below keeps no stale alarm.
     */
    fun resetTimerTask(mDB: AutoTaskDBHelper) {
        GlobalScope.launch(Dispatchers.IO) {
            AlarmManagerUtils.getOrCreate(AppContextHolder.getContext()).cancelAll()
            // Adds a 2-second margin. At 10:00:00.000 the cutoff is 10:00:02.000, so a task due at
            // 10:00:01 is marked failed rather than scheduled.
            val curTime = Calendar.getInstance().timeInMillis + 2000L
            // 先处理失败的状态
            // 再处理定时的状态

            val selection = "is_timer_task = ? and send_time <= ? and status = ?"
            val selectionArgs = arrayOf("0", curTime.toString(), "0")

            val failedList = mDB.queryTasks(
                null, selection,
                selectionArgs, null, null, null
            )
            // Each overdue task copies momentsIdList into failedMomentsIdList before being written
            // back with status 1.
            failedList.forEach {
                it.status = 1
                it.failedMomentsIdList = it.momentsIdList
            }
            mDB.updateTasks(failedList)

            // Reuses the same argument array with send_time > cutoff, so no row can land in both
            // lists.
            val timerList = mDB.queryTasks(
                null,
                "is_timer_task = ? and send_time > ? and status = ?",
                selectionArgs, null, null, null
            )
            // The permission request and the dialog need the main thread. Nothing is scheduled
            // when no future task exists.
            if (timerList.isNotEmpty()) withContext(Dispatchers.Main) {
                // With no home context the storage permission request is skipped and the alarms
                // are set directly.
                val topActivity = homeApi.topActivity
                if (topActivity is FragmentActivity) {
                    // If storage permission is denied, only a toast is shown and no alarm is set;
                    // cancelAll above has already removed the older alarms.
                    RxPermissions(topActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                        if (granted) {
                            setAutoTask(timerList, mDB)
                        } else {
                            ToastUtils.showToastMessage("存在定时任务，请先授予存储权限")
                        }
                    }
                } else
                    setAutoTask(timerList, mDB)
            }
        }
    }

    /**
     * Sets alarms only when both the SelectToSpeakService accessibility service and overlay
     * permission are enabled. Otherwise it prompts the user and returns without scheduling
     * anything.
     */
    fun setAutoTask(autoTaskList: List<AutoTaskInfo>, mDB: AutoTaskDBHelper) {
        val serviceEnable = AccessibilityUtils.isAccessibilityServiceEnabled(
            AppContextHolder.getContext(),
            SelectToSpeakService::class.java
        )
        if (!serviceEnable || !OverlayPermissionHelper.hasOverlayPermission(AppContextHolder.getContext())) {
            // With no top activity nothing happens: no dialog, no toast and no alarm.
            val activity = homeApi.topActivity ?: return
            // A non-FragmentActivity makes the cast throw, which leaves the receiver's lifecycle
            // null.
            val lifecycle = try {
                (activity as FragmentActivity).lifecycle
            } catch (e: Exception) {
                null
            }
            val dialog = NormalPerSettingDialog.newInstance(
                WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        // reschedule the timer tasks when the settings dialog reports result code 3
                        if (resultCode == 3) {
                            // Reschedules with a one-second margin, so tasks due within the next
                            // second are marked failed rather than set.
                            INSTANCE.setTimerTask(mDB, 1)
                        }
                    }
                }), true
            )
            (activity as? FragmentActivity)?.let {
                dialog.show(
                    it.supportFragmentManager,
                    "perSettingDialog"
                )
            }

            // Posted one second after the dialog is requested.
            HandlerManager.getDispatcherHandler().postDelayed(
                Runnable {
                    ToastUtils.showToastMessage(
                        AppContextHolder.getContext().getString(R.string.auto_task_permission_tip)
                    )
                }, 1000L
            )

        } else {

            autoTaskList.forEach {
                AlarmManagerUtils.getOrCreate(AppContextHolder.getContext())
                    .setAutoTaskAlarm(it)
            }

            // Prefers the top activity as the start context and falls back to the application
            // context.
            val serviceContext = homeApi.topActivity ?: AppContextHolder.getContext()
            try {
                val intent = Intent(serviceContext, AutoTaskService::class.java)
                // API 26 and later use startForegroundService. Any failure to start is logged and
                // otherwise ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    serviceContext.startForegroundService(intent)
                else
                    serviceContext.startService(intent)
            } catch (e: Exception) {
                ErrorLogger.logError("Exception", "ignore exception", e)
            }
        }
    }

    /**
     * 设置定时任务
     * @param mDB 数据库操作实例
     * @param maxSecond 提前时间，单位 秒
     */
    fun setTimerTask(mDB: AutoTaskDBHelper, maxSecond: Int) {
        // Repeats the reset steps with a caller-chosen margin and no permission checks. For
        // example, maxSecond 1 at 10:00:00 gives a cutoff of 10:00:01.
        GlobalScope.launch(Dispatchers.IO) {
            AlarmManagerUtils.getOrCreate(AppContextHolder.getContext()).cancelAll()
            // Int times Long yields Long, so a large maxSecond cannot overflow Int here.
            val curTime = Calendar.getInstance().timeInMillis + maxSecond * 1000L

            val selection =
                "is_timer_task = ? and send_time <= ? and status = ?"
            val selectionArgs = arrayOf("0", curTime.toString(), "0")
            //先处理过期任务
            val timeOutList = mDB.queryTasks(
                null, selection,
                selectionArgs, null, null, null
            )
            timeOutList.forEach {
                it.status = 1
                it.failedMomentsIdList = it.momentsIdList
            }
            mDB.updateTasks(timeOutList)

            val autoTaskList = mDB.queryTasks(
                null,
                "is_timer_task = ? and send_time > ? and status = ?",
                selectionArgs, null, null, null
            )
            // The service is started only when at least one future task was found.
            if (autoTaskList.isNotEmpty()) {

                autoTaskList.forEach {
                    // Logs each task's id, send time, the cutoff, and whether the send time is
                    // after the cutoff. A null sendTime compares as 0.
                    PLog.d(
                        "TimerTaskManager",
                        "taskInfo : id = ${it._id}" +
                                "  send_time = ${it.sendTime}" + "  curTime = $curTime" +
                                "  " + ((it.sendTime ?: 0L) > curTime)
                    )

                    AlarmManagerUtils.getOrCreate(AppContextHolder.getContext())
                        .setAutoTaskAlarm(it)
                }
                val context = homeApi.topActivity ?: AppContextHolder.getContext()
                val intent = Intent(context, AutoTaskService::class.java)
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        context.startForegroundService(intent)
                    else
                        context.startService(intent)
                } catch (e: Exception) {
                    ErrorLogger.logError("Exception", "ignore exception", e)
                }
            }
        }
    }
}
