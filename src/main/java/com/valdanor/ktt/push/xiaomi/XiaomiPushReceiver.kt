/*
 * Receives Xiaomi SDK callbacks and rebroadcasts them as events for the XIAOMI channel.
 * Pass-through messages, notification arrivals and notification clicks each forward only the
 * message content, or an empty string when the message is null. Command results are acted on only
 * for the register command. For that command, the result code decides between reporting success
 * with the first argument as the token and reporting failure with the code and reason. Register
 * results take the same path through onCommandResult.
 */
package com.valdanor.ktt.push.xiaomi

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.valdanor.ktt.push.base.ChannelType
import push.hub.BroadcastPushListener
import push.hub.LogFacade

class XiaomiPushReceiver : PushMessageReceiver() {

    private val tag: String = "XiaomiPushReceiver"
    /**
     * Holds the token from the latest successful register command handled by this receiver
     * instance.
     */
    private var regId: String = ""


    override fun onReceivePassThroughMessage(context: Context, miPushMessage: MiPushMessage?) {
        LogFacade.i(tag, "onReceivePassThroughMessage: $miPushMessage")
        BroadcastPushListener.onMessageReceived(
            context,
            ChannelType.XIAOMI,
            miPushMessage?.content ?: ""
        )
    }

    override fun onNotificationMessageClicked(context: Context, miPushMessage: MiPushMessage?) {
        LogFacade.i(tag, "onNotificationMessageClicked: $miPushMessage")
        BroadcastPushListener.onNotificationClicked(
            context,
            ChannelType.XIAOMI,
            miPushMessage?.content ?: ""
        )
    }

    override fun onNotificationMessageArrived(context: Context, miPushMessage: MiPushMessage?) {
        LogFacade.i(tag, "onNotificationMessageArrived: $miPushMessage")
        BroadcastPushListener.onNotificationReceived(
            context,
            ChannelType.XIAOMI,
            miPushMessage?.content ?: ""
        )
    }

    override fun onCommandResult(context: Context, miPushCommandMessage: MiPushCommandMessage?) {
        LogFacade.i(tag, "onCommandResult: $miPushCommandMessage")
        // A null message is logged above and then dropped without any broadcast.
        if (miPushCommandMessage == null) {
            return
        }

        // A null command or a null argument list also ends handling silently.
        val command = miPushCommandMessage.command ?: return
        val arguments = miPushCommandMessage.commandArguments ?: return
        // Missing arguments become empty strings. For example, a successful register with an empty
        // argument list reports an empty token.
        val cmdArg1 = if (arguments.size >= 1) arguments[0] else ""
        val cmdArg2 = if (arguments.size >= 2) arguments[1] else ""

        // Only "register" is matched, so other commands are just logged. A result code of 0 means
        // success, and any other code is broadcast as a failure together with the SDK's reason
        // text.
        when (command) {
            "register" -> if (miPushCommandMessage.resultCode.toInt() == 0) {
                regId = cmdArg1
                BroadcastPushListener.onRegisterSuccess(context, ChannelType.XIAOMI, cmdArg1)
            } else {
                BroadcastPushListener.onRegisterFailure(
                    context,
                    ChannelType.XIAOMI,
                    miPushCommandMessage.resultCode.toInt(),
                    miPushCommandMessage.reason
                )
            }
        }
    }

    /**
     * Register results reuse the command handling, so they get the same null checks and the same
     * success or failure broadcast.
     */
    override fun onReceiveRegisterResult(context: Context, miPushCommandMessage: MiPushCommandMessage?) {
        LogFacade.i(tag, "onReceiveRegisterResult: $miPushCommandMessage")
        onCommandResult(context, miPushCommandMessage)
    }
}
