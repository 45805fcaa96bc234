/*
 * Registers with the HeyTap PushManager using the key and secret from UnifyPushConfig.Oppo.
 * Unsupported devices (36001) and exceptions thrown by register (36002) are broadcast as failures
 * through BroadcastPushListener. No token is handled in this file. deInit unregisters and clears
 * the saved token. Alias and tag calls do nothing.
 */
package com.valdanor.ktt.push.oppo

import android.content.Context
import android.util.Log
import com.heytap.mcssdk.PushManager
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.PushChannel
import com.valdanor.ktt.push.base.UnifyPushConfig
import push.hub.BroadcastPushListener
import push.hub.LogFacade
import push.hub.saveToken

/**
 * Oppo 推送
 *
 */
internal class OppoPushChannel : PushChannel {

    override fun init(context: Context) {
        if (!PushManager.isSupportPush(context)) {
            LogFacade.e(TAG, "Oppo push not supported")
            BroadcastPushListener.onRegisterFailure(context, type, 36001, "not supported")
            return
        }

        // 注册push服务
        try {
            // No callback is passed to register. The only callback this code sets is the
            // OppoPushCallback installed by the Oppo services.
            PushManager.getInstance().register(context, UnifyPushConfig.Oppo.pushKey, UnifyPushConfig.Oppo.pushSecret, null)
        } catch (e: Exception) {
            BroadcastPushListener.onRegisterFailure(
                    context,
                    type,
                    36002,
                    Log.getStackTraceString(e)
            )
            LogFacade.e(TAG, "Oppo push init error: $e")
        }
    }

    override fun deInit(context: Context) {
        // There is no support check here, unlike init, so unregister is called on every device.
        PushManager.getInstance().unRegister()
        saveToken(type, "")
    }

    override val type: ChannelType
        get() = ChannelType.OPPO

    override fun setAlias(alias: String) {
    }

    override fun setTag(tag: String) {
    }

    companion object {
        private const val TAG = "OppoPushChannel"
    }
}
