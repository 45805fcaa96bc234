/*
 * Runs as the OPPO push service and, once created, hands a listener to the PushManager singleton.
 * The listener turns each result code into a success or failure event on PushEventDispatcher,
 * tagged ChannelType.OPPO, with code 0 meaning success.
 */
package com.valdanor.kuaituantuan.push.oppo

import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.PushService
import com.coloros.mcssdk.g.b
import com.valdanor.kuaituantuan.push.base.ChannelType
import com.valdanor.kuaituantuan.push.base.PushEventDispatcher

class OppoPushService : PushService() {

    private val pushListener = PushListener()

    override fun onCreate() {
        super.onCreate()
        val pushManager = PushManager.getInstance()
        pushManager.m(pushListener)
    }

    inner class PushListener : b {
        override fun l(code: Int, token: String?) {
            if (code == 0) {
                // A null token is sent as an empty string, so the dispatcher never receives null.
                PushEventDispatcher.instance.onRegisterSuccess(this@OppoPushService, ChannelType.OPPO, token ?: "")
            } else {
                // Any non-zero code is passed through unchanged, with an empty message.
                PushEventDispatcher.instance.onRegisterFailure(this@OppoPushService, ChannelType.OPPO, code, "")
            }
        }

        override fun d(code: Int) {
            if (code == 0) {
                PushEventDispatcher.instance.onUnregisterSuccess(this@OppoPushService, ChannelType.OPPO)
            } else {
                PushEventDispatcher.instance.onUnregisterFailure(this@OppoPushService, ChannelType.OPPO, code, "")
            }
        }

        override fun i(code: Int, value: Int) {

        }

    }

}
