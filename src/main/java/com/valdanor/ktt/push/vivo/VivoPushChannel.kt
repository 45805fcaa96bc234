/*
 * Sets up vivo push as a channel. It checks device support and the manifest before it initializes
 * the client and turns push on. Each failed check broadcasts a registration failure with its own
 * code and stops init. Success or failure after turning on is reported by TurnOnListener from the
 * client's regId.
 */
package com.valdanor.ktt.push.vivo

import android.content.Context
import android.util.Log
import com.vivo.push.PushClient
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.PushChannel
import push.hub.BroadcastPushListener
import push.hub.LogFacade
import push.hub.saveToken

class VivoPushChannel : PushChannel {
    override val type: ChannelType
        get() = ChannelType.VIVO

    override fun init(context: Context) {
        val client = PushClient.getInstance(context.applicationContext)
        if (!client.isSupport) {
            LogFacade.w("VivoPushChannel", "vivo push is not support")
            // Code 36001 is used for an unsupported device. Code 36002 below is used when the
            // manifest check throws, and its message carries the stack trace.
            BroadcastPushListener.onRegisterFailure(
                context,
                type,
                36001,
                "not supported"
            )
            return
        }

        try {
            client.checkManifest()
        } catch (e: Exception) {
            BroadcastPushListener.onRegisterFailure(
                context,
                type,
                36002,
                Log.getStackTraceString(e)
            )
            LogFacade.w("VivoPushChannel", "vivo push config error")
            return
        }

        // The client is initialized before turnOnPush, whose callback then reads the regId to
        // report the result.
        client.initialize()
        client.turnOnPush(TurnOnListener(client, context))
    }

    override fun deInit(context: Context) {
        PushClient.getInstance(context.applicationContext).turnOffPush(NoOpActionListener)
        // The stored token for this channel is cleared right away, while the turn-off result
        // itself is ignored.
        saveToken(type, "")
    }

    override fun setAlias(alias: String) {
    }

    override fun setTag(tag: String) {
    }
}
