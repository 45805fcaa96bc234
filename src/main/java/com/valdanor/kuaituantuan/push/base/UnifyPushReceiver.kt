/*
 * Turns push broadcasts into callbacks. It reads the event type and channel from the intent's
 * extras, then pulls the fields that event needs. It tells UnifyPushManager first, then calls its
 * own hook for that event. A successful register saves the token for that channel, and a
 * successful unregister saves an empty token, both before anyone is told. Every hook here is
 * empty, so a subclass overrides only the events it handles.
 */
package com.valdanor.kuaituantuan.push.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class UnifyPushReceiver : BroadcastReceiver(), UnifyPushListener {

    /**
     * A null intent or missing extras ends the call silently, without even the log line.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        intent?.run {
            extras?.run {
                val eventType = getEventType(this)
                val channel = getChannelType(this)

                val tag = "UnifyPushReceiver"
                Logger.info(tag, "onReceive : ${eventType.name}")

                when (eventType) {
                    UnifyPushEventType.OnRegisterSuccess -> {
                        val token = getStringValue(this, ReceiverKey.Token)
                        // Saved before the manager and hook run, so the store already holds the
                        // new token when they do.
                        PushTokenStore.save(channel, token)

                        // The manager hears of each event before this receiver's own hook does.
                        UnifyPushManager.notifyRegisterSuccess(context, channel, token)
                        onRegisterSuccess(context, channel, token)
                    }
                    UnifyPushEventType.OnRegisterFailure -> {
                        val code = getIntValue(this, ReceiverKey.ErrorCode)
                        val msg = getStringValue(this, ReceiverKey.ErrorMessage)

                        UnifyPushManager.notifyRegisterFailure(context, channel, code, msg)
                        onRegisterFailure(context, channel, code, msg)
                    }
                    UnifyPushEventType.OnUnregisterSuccess -> {
                        // Unregistering clears the channel's stored token by saving an empty
                        // string.
                        PushTokenStore.save(channel, "")

                        UnifyPushManager.notifyUnregisterSuccess(context, channel)
                        onUnregisterSuccess(context, channel)
                    }
                    UnifyPushEventType.OnUnregisterFailure -> {
                        val code = getIntValue(this, ReceiverKey.ErrorCode)
                        val msg = getStringValue(this, ReceiverKey.ErrorMessage)

                        UnifyPushManager.notifyUnregisterFailure(context, channel, code, msg)
                        onUnregisterFailure(context, channel, code, msg)
                    }
                    UnifyPushEventType.OnMessageReceived -> {
                        val content = getStringValue(this, ReceiverKey.Content)

                        UnifyPushManager.notifyMessageReceived(context, channel, content)
                        onMessageReceived(context, channel, content)
                    }
                    UnifyPushEventType.OnNotificationReceived -> {
                        val content = getStringValue(this, ReceiverKey.Content)

                        UnifyPushManager.notifyNotificationReceived(context, channel, content)
                        onNotificationReceived(context, channel, content)
                    }
                    UnifyPushEventType.OnNotificationClicked -> {
                        val content = getStringValue(this, ReceiverKey.Content)

                        UnifyPushManager.notifyNotificationClicked(context, channel, content)
                        onNotificationClicked(context, channel, content)
                    }
                    else -> {
                        Logger.error(tag, "onReceive: None event")
                    }
                }
            }
        }
    }

    /**
     * Empty default; subclasses override it to act on a new token.
     */
    override fun onRegisterSuccess(context: Context, channel: ChannelType, token: String) {
    }

    override fun onRegisterFailure(context: Context, channel: ChannelType, code: Int, errMsg: String) {
    }

    override fun onUnregisterSuccess(context: Context, channel: ChannelType) {
    }

    override fun onUnregisterFailure(context: Context, channel: ChannelType, code: Int,
                                     errMsg: String) {
    }

    override fun onMessageReceived(context: Context, channel: ChannelType, content: String) {
    }

    override fun onNotificationReceived(context: Context, channel: ChannelType, content: String) {
    }

    override fun onNotificationClicked(context: Context, channel: ChannelType, content: String) {
    }
}
