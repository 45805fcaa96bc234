/*
 * Connects the Xiaomi push SDK as a channel. init registers with the configured push id and key,
 * and deInit unregisters and clears the stored token. Registration results are not handled here;
 * they arrive through XiaomiPushReceiver. Two helpers unpack the message carried by a notification
 * intent and clear shown notifications.
 */
package com.valdanor.ktt.push.xiaomi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.PushChannel
import com.valdanor.ktt.push.base.UnifyPushConfig
import push.hub.saveToken

class XiaomiPushChannel : PushChannel {
    override val type: ChannelType
        get() = ChannelType.XIAOMI

    override fun init(context: Context) {
        // If either the id or the key is null or empty, init returns without registering and
        // without broadcasting any success or failure.
        if (UnifyPushConfig.Xiaomi.pushId.isNullOrEmpty()
            || UnifyPushConfig.Xiaomi.pushKey.isNullOrEmpty()
        ) {
            return
        }

        MiPushClient.registerPush(
            context,
            UnifyPushConfig.Xiaomi.pushId,
            UnifyPushConfig.Xiaomi.pushKey
        );
    }

    override fun deInit(context: Context) {
        MiPushClient.unregisterPush(context)
        saveToken(type, "")
    }

    override fun setAlias(alias: String) {
    }

    override fun setTag(tag: String) {
    }

    /**
     * Returns an empty Bundle when the intent has no key_message extra. Otherwise it converts the
     * MiPushMessage stored there into a Bundle.
     */
    fun tryParseNotificationIntent(intent: Intent): Bundle {
        if (!intent.hasExtra("key_message")) {
            return Bundle()
        }
        val miPushMessage =
            intent.getSerializableExtra("key_message") as MiPushMessage
        val aimsBundle: Bundle = miPushMessage.toBundle()
        return aimsBundle
    }

    fun clearNotification(context: Context) {
        MiPushClient.clearNotification(context)
    }

}
