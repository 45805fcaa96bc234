/*
 * Acts as the central listener: each callback fans out to every listener in the shared registry,
 * in no guaranteed order, and addListener adds to that registry. A callback reaches only the
 * listeners registered at the moment it runs. PushHub also discovers PushChannel implementations
 * through ServiceLoader. It starts UnifyPushService with vendor credentials from UnifyPushConfig,
 * packed as string-keyed extras alongside the channel and notice identifiers.
 */
package push.hub

import android.content.Context
import android.content.Intent
import android.os.Build
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.PushChannel
import com.valdanor.ktt.push.base.UnifyPushConfig
import com.valdanor.ktt.push.base.UnifyPushService
import java.util.ServiceLoader

object PushHub : HubListener {
    override fun onRegisterSuccess(context: Context, channel: ChannelType, token: String) {
        listeners.forEach { it.onRegisterSuccess(context, channel, token) }
    }

    override fun onRegisterFailure(
        context: Context,
        channel: ChannelType,
        errorCode: Int,
        errMsg: String
    ) {
        listeners.forEach { it.onRegisterFailure(context, channel, errorCode, errMsg) }
    }

    override fun onUnregisterSuccess(context: Context, channel: ChannelType) {
        listeners.forEach { it.onUnregisterSuccess(context, channel) }
    }

    override fun onUnregisterFailure(
        context: Context,
        channel: ChannelType,
        errorCode: Int,
        errMsg: String
    ) {
        listeners.forEach { it.onUnregisterFailure(context, channel, errorCode, errMsg) }
    }

    override fun onNotificationReceived(context: Context, channel: ChannelType, content: String) {
        listeners.forEach { it.onNotificationReceived(context, channel, content) }
    }

    override fun onNotificationClicked(context: Context, channel: ChannelType, content: String) {
        listeners.forEach { it.onNotificationClicked(context, channel, content) }
    }

    override fun onMessageReceived(context: Context, channel: ChannelType, content: String) {
        listeners.forEach { it.onMessageReceived(context, channel, content) }
    }

    fun addListener(listener: HubListener) {
        listeners.add(listener)
    }

    /**
     * ServiceLoader instantiates providers lazily as the returned iterator advances, so a provider
     * that fails to load raises its error during iteration, not in this call.
     */
    internal fun loadChannels(): Iterator<PushChannel> {
        val serviceLoader = ServiceLoader.load(PushChannel::class.java)
        return serviceLoader.iterator()
    }

    fun startPushService(context: Context, channelId: String, noticeId: Int) {
        val intent = Intent(context, UnifyPushService::class.java)
        intent.putExtra("config_xiaomi_id", UnifyPushConfig.Xiaomi.pushId)
        intent.putExtra("config_xiaomi_key", UnifyPushConfig.Xiaomi.pushKey)
        intent.putExtra("config_oppo_key", UnifyPushConfig.Oppo.pushKey)
        intent.putExtra("config_oppo_secret", UnifyPushConfig.Oppo.pushSecret)
        // The template converts the access id to a String, so the service reads this extra as a
        // string.
        intent.putExtra("config_xinge_id", "${UnifyPushConfig.Xinge.accessId}")
        intent.putExtra("config_xinge_key", UnifyPushConfig.Xinge.accessKey)
        intent.putExtra("action", 0)
        intent.putExtra("channel_id", channelId)
        intent.putExtra("notice_id", noticeId)
        // From Android O on, this path uses startForegroundService, and the started service is
        // then expected to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
