/*
 * When the service is created, it installs an OppoPushCallback on the application context, unless
 * PushManager already holds a callback.
 */
package com.valdanor.ktt.push.oppo

import com.heytap.mcssdk.AppPushService
import com.heytap.mcssdk.PushManager

/**
 * Oppo AppPushService
 *
 */
internal class OppoAppPushService : AppPushService() {
    override fun onCreate() {
        super.onCreate()
        if (PushManager.getInstance().pushCallback == null) {
            PushManager.getInstance().pushCallback = OppoPushCallback(applicationContext)
        }
    }
}
