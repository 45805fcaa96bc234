package com.valdanor.kuaituantuan.talvivex.batch_share

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.router.Router

/**
 * Keeps the process in the foreground while timed batch shares are pending. When a task's alarm
 * fires (80 s before its send time) it opens the batch share page on that task.
 */
class AutoTaskService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, buildNotification())
        @Suppress("DEPRECATION")
        val taskInfo = intent?.getBundleExtra("params")?.getSerializable("task_info") as? AutoTaskInfo
        val taskId = taskInfo?._id
        if (taskId != null) {
            PLog.i(TAG, "timer task due, id = $taskId")
            Router.build("feeds_flow_batch_share")
                .with(bundleOf("KEY_TIMER_TASK_ID" to taskId, "KEY_ORIGIN_PAGE_TYPE" to 1))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .go(this)
        }
        return START_NOT_STICKY
    }

    private fun buildNotification() = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(R.drawable.talvivex_share)
        .setContentTitle(getString(R.string.auto_task_notification_title))
        .setContentText(getString(R.string.auto_task_notification_text))
        .setOngoing(true)
        .build()
        .also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, getString(R.string.auto_task_notification_title), NotificationManager.IMPORTANCE_LOW)
                )
            }
        }

    companion object {
        private const val TAG = "AutoTaskService"
        private const val CHANNEL_ID = "auto_task"
        private const val NOTIFICATION_ID = 0x7a5
    }
}
