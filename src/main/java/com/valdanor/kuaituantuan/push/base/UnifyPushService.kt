/*
 * Started service that either sets up every push channel or tears them all down, picked by the
 * integer "action" extra. Action 0, also used when the extra is absent, copies vendor credentials
 * from string extras into UnifyPushConfig and then calls init on each channel from
 * UnifyPushManager. Action 1 calls deInit on each channel, and any other value does nothing. It
 * returns START_NOT_STICKY, so the system does not restart it after killing it.
 */
package com.valdanor.kuaituantuan.push.base

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

class UnifyPushService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            when (getIntExtra("action", 0)) {
                0 -> {
                    // Config is written before initAll so channels see it; first-write-wins
                    // setters mean a later start cannot change these credentials.
                    UnifyPushConfig.Xiaomi.setPushId(getStringExtra("config_xiaomi_id"))
                    UnifyPushConfig.Xiaomi.setPushKey(getStringExtra("config_xiaomi_key"))
                    UnifyPushConfig.Oppo.setPushKey(getStringExtra("config_oppo_key"))
                    UnifyPushConfig.Oppo.setPushSecret(getStringExtra("config_oppo_secret"))
                    // A missing or non-numeric Xinge id is skipped, leaving accessId at -1.
                    getStringExtra("config_xinge_id")?.toLongOrNull()?.let { UnifyPushConfig.Xinge.setAccessId(it) }
                    UnifyPushConfig.Xinge.setAccessKey(getStringExtra("config_xinge_key"))

                    // Channels get the application context rather than the service itself.
                    initAll(application)
                }
                1 -> {
                    deInitAll(application)
                }
                else -> {
                }
            }
        }
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    fun initAll(context: Context) {
        for (channel in UnifyPushManager.getChannels()) {
            channel.init(context)
        }
    }

    fun deInitAll(context: Context) {
        for (channel in UnifyPushManager.getChannels()) {
            channel.deInit(context)
        }
    }
}
