/*
 * Runs push setup or teardown in response to start intents. An int extra named action picks the
 * work. Action 0, which is also the default when the extra is absent, copies credentials from
 * string extras into UnifyPushConfig, briefly enters the foreground, then initializes every
 * channel PushHub loads. Action 1 de-initializes those channels, and other action values do
 * nothing.
 */
package com.valdanor.ktt.push.base

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import push.hub.LogFacade
import push.hub.PushHub

class UnifyPushService : Service() {
    /**
     * Binding is not supported; the service is used only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogFacade.i("UnifyPushService", "onStartCommand")
        intent?.let {
            when (it.getIntExtra("action", 0)) {
                0 -> {
                    // Assigned before initChannels. Values set once stay fixed, so later starts
                    // with other extras change nothing.
                    UnifyPushConfig.Xiaomi.pushId = it.getStringExtra("config_xiaomi_id")
                    UnifyPushConfig.Xiaomi.pushKey = it.getStringExtra("config_xiaomi_key")

                    UnifyPushConfig.Oppo.pushKey = it.getStringExtra("config_oppo_key")
                    UnifyPushConfig.Oppo.pushSecret = it.getStringExtra("config_oppo_secret")

                    // A missing id becomes 0, which also locks accessId since only -1 counts as
                    // unset.
                    UnifyPushConfig.Xinge.accessId = it.getStringExtra("config_xinge_id")?.toLong() ?: 0
                    UnifyPushConfig.Xinge.accessKey = it.getStringExtra("config_xinge_key")

                    val channelId = it.getStringExtra("channel_id")
                    val noticeId = it.getIntExtra("notice_id", 0)
                    var notice: Notification? = null
                    channelId?.let { channelId ->
                        notice = NotificationCompat.Builder(this, channelId).build()
                    }
                    LogFacade.i("UnifyPushService", "startForeground noticeId:$noticeId, channelId:$channelId")
                    // Enters the foreground with the notification, then stopForeground(true) at
                    // once leaves it and removes the notification.
                    startForeground(noticeId, notice)
                    stopForeground(true)

                    initChannels(application)
                }

                1 -> {
                    deInitChannels(application)
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    fun deInitChannels(context: Context) {
        LogFacade.i("UnifyPushService", "deInit")
        PushHub.loadChannels().forEach { channel ->
            channel.deInit(context)
        }
    }

    fun initChannels(context: Context) {
        LogFacade.i("UnifyPushService", "init")
        PushHub.loadChannels().forEach { channel ->
            channel.init(context)
        }
    }

}
