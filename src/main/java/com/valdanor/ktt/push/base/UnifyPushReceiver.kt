/*
 * Turns incoming push broadcasts into callbacks. onReceive reads the event type and channel from
 * the intent extras. For each event it updates the saved token where relevant, forwards the event
 * to PushHub, and finally calls the matching overridable hook on this instance. The hooks are
 * empty, so subclasses override only the events they need.
 */
package com.valdanor.ktt.push.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import push.hub.LogFacade
import push.hub.PushHub
import push.hub.PushListener
import push.hub.channelType
import push.hub.eventType
import push.hub.getInt
import push.hub.getString
import push.hub.saveToken

open class UnifyPushReceiver : BroadcastReceiver(), PushListener {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or one without extras is ignored silently.
        intent?.extras?.let {
            val eventType = it.eventType
            val channel = it.channelType
            LogFacade.i("UnifyPushReceiver", "onReceive, event:$eventType, channel:$channel")
            // Each branch follows the same order: saved state first, then PushHub, then the local
            // hook.
            when (eventType) {
                UnifyPushEventType.OnRegisterSuccess -> {
                    val token = it.getString(ReceiverKey.Token)
                    LogFacade.i("UnifyPushReceiver", "onReceive, OnRegisterSuccess, token:$token")
                    // The token is saved before PushHub and the hook are told, so both run after
                    // the save.
                    saveToken(channel, token)
                    PushHub.onRegisterSuccess(context, channel, token)
                    onRegisterSuccess(context, channel, token)
                }

                UnifyPushEventType.OnRegisterFailure -> {
                    // ErrorCode is read as an Int and ErrorMessage as a String from the same
                    // bundle.
                    val code = it.getInt(ReceiverKey.ErrorCode)
                    val msg = it.getString(ReceiverKey.ErrorMessage)
                    LogFacade.i(
                        "UnifyPushReceiver",
                        "onReceive, OnRegisterFailure, code:$code, msg:$msg"
                    )
                    PushHub.onRegisterFailure(context, channel, code, msg)
                    onRegisterFailure(context, channel, code, msg)
                }

                UnifyPushEventType.OnUnregisterSuccess -> {
                    // Unregistering clears the saved token by storing an empty string for this
                    // channel.
                    saveToken(channel, "")
                    PushHub.onUnregisterSuccess(context, channel)
                    onUnregisterSuccess(context, channel)
                }

                // Unlike register failure, this branch does not log the code and message.
                UnifyPushEventType.OnUnregisterFailure -> {
                    val code = it.getInt(ReceiverKey.ErrorCode)
                    val msg = it.getString(ReceiverKey.ErrorMessage)
                    PushHub.onUnregisterFailure(context, channel, code, msg)
                    onUnregisterFailure(context, channel, code, msg)
                }

                UnifyPushEventType.OnMessageReceived -> {
                    // Message, notification and click events share the Content key; only the
                    // callbacks they reach differ.
                    val content = it.getString(ReceiverKey.Content)
                    PushHub.onMessageReceived(context, channel, content)
                    onMessageReceived(context, channel, content)
                }

                UnifyPushEventType.OnNotificationReceived -> {
                    val content = it.getString(ReceiverKey.Content)
                    PushHub.onNotificationReceived(context, channel, content)
                    onNotificationReceived(context, channel, content)
                }

                UnifyPushEventType.OnNotificationClicked -> {
                    val content = it.getString(ReceiverKey.Content)
                    PushHub.onNotificationClicked(context, channel, content)
                    onNotificationClicked(context, channel, content)
                }

                else -> {
                    // Reached for None; nothing is forwarded to PushHub or the hooks.
                    LogFacade.e(
                        "UnifyPushReceiver", "onReceive: None event"
                    )
                }
            }
        }
    }

    /**
     * Empty by default; called after PushHub has handled the same event.
     */
    override fun onRegisterSuccess(context: Context, channel: ChannelType, token: String) {
    }

    override fun onRegisterFailure(context: Context, channel: ChannelType, code: Int, errMsg: String) {
    }

    override fun onMessageReceived(context: Context, channel: ChannelType, content: String) {
    }

    override fun onUnregisterSuccess(context: Context, channel: ChannelType) {
    }

    override fun onUnregisterFailure(context: Context, channel: ChannelType, code: Int, errMsg: String) {
    }

    override fun onNotificationReceived(context: Context, channel: ChannelType, content: String) {
    }

    override fun onNotificationClicked(context: Context, channel: ChannelType, content: String) {
    }

}
