/*
 * When the service is created, it sets an OppoPushCallback on the application context only if
 * PushManager has none, so an existing callback is kept.
 */
package com.valdanor.ktt.push.oppo

import com.heytap.mcssdk.PushManager
import com.heytap.mcssdk.PushService

/**
 * Oppo push service
 *
 */
internal class OppoPushService : PushService() {
    override fun onCreate() {
        super.onCreate()
        if (PushManager.getInstance().pushCallback == null) {
            PushManager.getInstance().pushCallback = OppoPushCallback(applicationContext)
        }
    }
}
