/*
 * Callback contract for push events on a channel. It covers registration and unregistration
 * outcomes, with an error code and message on failure, plus notification arrival, notification
 * clicks and messages, each carrying string content.
 */
package push.hub

import android.content.Context
import com.valdanor.ktt.push.base.ChannelType

interface PushListener {
    fun onRegisterSuccess(context: Context, channel: ChannelType, token: String)

    fun onRegisterFailure(
        context: Context,
        channel: ChannelType,
        errorCode: Int,
        errMsg: String
    )

    fun onUnregisterSuccess(context: Context, channel: ChannelType)

    fun onUnregisterFailure(
        context: Context,
        channel: ChannelType,
        errorCode: Int,
        errMsg: String
    )

    fun onNotificationReceived(context: Context, channel: ChannelType, content: String)

    fun onNotificationClicked(context: Context, channel: ChannelType, content: String)

    fun onMessageReceived(context: Context, channel: ChannelType, content: String)
}
