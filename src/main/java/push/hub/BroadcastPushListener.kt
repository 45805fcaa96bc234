/*
 * Turns each push callback into a broadcast Intent addressed to UnifyPushReceiver.
 * buildEventIntent sets the event type and channel name, and each method adds its own payload
 * extras: a token, an error code with a message, or content. sendEventBroadcast then sends the
 * Intent through the given Context. Registration and unregistration successes also update the
 * in-memory token table before broadcasting. A receiver reads these values back through the Bundle
 * extensions, which use the same ReceiverKey names.
 */
package push.hub

import android.content.Context
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.ReceiverKey
import com.valdanor.ktt.push.base.UnifyPushEventType.OnMessageReceived
import com.valdanor.ktt.push.base.UnifyPushEventType.OnNotificationClicked
import com.valdanor.ktt.push.base.UnifyPushEventType.OnNotificationReceived
import com.valdanor.ktt.push.base.UnifyPushEventType.OnRegisterFailure
import com.valdanor.ktt.push.base.UnifyPushEventType.OnRegisterSuccess
import com.valdanor.ktt.push.base.UnifyPushEventType.OnUnregisterFailure
import com.valdanor.ktt.push.base.UnifyPushEventType.OnUnregisterSuccess

object BroadcastPushListener : PushListener {
    private const val TAG = "UnifyPushHub"
    override fun onRegisterSuccess(context: Context, channel: ChannelType, token: String) {
        "onRegisterSuccess: $channel"
        // The token is stored before the broadcast goes out, so code reacting to the event can
        // already find it in the table.
        saveToken(channel, token)
        sendEventBroadcast(
            buildEventIntent(OnRegisterSuccess, channel)
                .putStringExtra(ReceiverKey.Token, token), context
        )
    }

    override fun onRegisterFailure(
        context: Context,
        channel: ChannelType,
        errorCode: Int,
        errMsg: String
    ) {
        sendEventBroadcast(
            buildEventIntent(OnRegisterFailure, channel)
                .putIntExtra(ReceiverKey.ErrorCode, errorCode)
                .putStringExtra(ReceiverKey.ErrorMessage, errMsg), context
        )
    }

    override fun onUnregisterSuccess(context: Context, channel: ChannelType) {
        // Unregistering overwrites the channel's stored token rather than removing its entry.
        saveToken(channel, "")
        sendEventBroadcast(buildEventIntent(OnUnregisterSuccess, channel), context)
    }

    override fun onUnregisterFailure(
        context: Context,
        channel: ChannelType,
        errorCode: Int,
        errMsg: String
    ) {
        sendEventBroadcast(
            buildEventIntent(OnUnregisterFailure, channel)
                .putIntExtra(ReceiverKey.ErrorCode, errorCode)
                .putStringExtra(ReceiverKey.ErrorMessage, errMsg), context
        )
    }

    override fun onNotificationReceived(context: Context, channel: ChannelType, content: String) {
        sendEventBroadcast(
            buildEventIntent(OnNotificationReceived, channel)
                .putStringExtra(ReceiverKey.Content, content), context
        )
    }

    override fun onNotificationClicked(context: Context, channel: ChannelType, content: String) {
        sendEventBroadcast(
            buildEventIntent(OnNotificationClicked, channel)
                .putStringExtra(ReceiverKey.Content, content), context
        )
    }

    override fun onMessageReceived(context: Context, channel: ChannelType, content: String) {
        sendEventBroadcast(
            buildEventIntent(OnMessageReceived, channel)
                .putStringExtra(ReceiverKey.Content, content), context
        )
    }
}
