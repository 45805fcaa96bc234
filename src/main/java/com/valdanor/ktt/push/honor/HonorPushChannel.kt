/*
 * Registers the app with Honor push and reports the result through BroadcastPushListener. init
 * needs an Application context and a supported device. It then initializes HonorPushClient and
 * starts GetTokenThread, whose GetTokenCallback turns the SDK's later answer into a success or
 * failure broadcast. deInit runs only on supported devices: it clears the saved token and starts
 * DeleteTokenThread, whose callback only logs failures. Alias and tag calls do nothing.
 */
package com.valdanor.ktt.push.honor

import android.app.Application
import android.content.Context
import android.util.Log
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.PushChannel
import push.hub.BroadcastPushListener
import push.hub.LogFacade
import push.hub.saveToken

/**
 * 荣耀推送
 *
 */
internal class HonorPushChannel : PushChannel {
    private fun getToken(context: Context) {
        LogFacade.i(TAG, "get token: begin")
        GetTokenThread(context).start()
    }

    override fun init(context: Context) {
        if (context !is Application) {
            throw IllegalArgumentException("please init with Application context")
        }
        if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
            // The client is initialized before the token thread starts, so getPushToken runs
            // against an initialized client.
            HonorPushClient.getInstance().init(context, false)
            getToken(context)
        } else {
            LogFacade.e(TAG, "only support honor device")
            BroadcastPushListener.onRegisterFailure(context, type, 36001, "not supported")
        }
    }

    override fun deInit(context: Context) {
        if (!HonorPushClient.getInstance().checkSupportHonorPush(context)) {
            return
        }
        saveToken(type, "")
        DeleteTokenThread().start()
    }

    override val type: ChannelType
        get() = ChannelType.HONOR

    override fun setAlias(alias: String) {
    }

    override fun setTag(tag: String) {
    }

    /**
     * This is an inner class so that it and its callback can read the channel's type. The captured
     * context is the one passed with every broadcast.
     */
    inner class GetTokenThread(private val context: Context) : Thread() {
        override fun run() {
            try {
                // Only exceptions thrown while submitting the request reach the catch, with code
                // 36002. The token itself arrives later through GetTokenCallback.
                HonorPushClient.getInstance().getPushToken(GetTokenCallback())
            } catch (e: Exception) {
                LogFacade.e(TAG, "getToken failed, $e")
                BroadcastPushListener.onRegisterFailure(context, type, 36002, Log.getStackTraceString(e))
            }
        }

        internal inner class GetTokenCallback : HonorPushCallback<String?> {
            override fun onSuccess(value: String?) {
                LogFacade.i(TAG, "get token:$value")
                // A null token is reported as failure 36003, the same code used when the SDK
                // reports a failure. Any non-null value, even an empty string, counts as success.
                value?.let {
                    BroadcastPushListener.onRegisterSuccess(context, ChannelType.HONOR, value)
                } ?: run {
                    LogFacade.e(TAG, "getToken null")
                    BroadcastPushListener.onRegisterFailure(context, type, 36003, "getToken null")
                }
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                LogFacade.e(TAG, "getToken failed, code: $errorCode msg:$errorString")
                BroadcastPushListener.onRegisterFailure(context, type, 36003, errorString)
            }
        }
    }

    /**
     * This thread needs no context, unlike GetTokenThread, because delete failures are only logged
     * and never broadcast.
     */
    internal class DeleteTokenThread : Thread() {
        override fun run() {
            try {
                HonorPushClient.getInstance().deletePushToken(DeleteTokenCallback())
            } catch (e: Exception) {
                LogFacade.e(TAG, "deleteToken failed, $e")
            }
        }

        internal class DeleteTokenCallback : HonorPushCallback<Void?> {
            /**
             * A successful delete needs no action, because deInit has already cleared the saved
             * token.
             */
            override fun onSuccess(result: Void?) {
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                LogFacade.e(TAG, "deleteToken failed, code: $errorCode msg:$errorString")
            }
        }
    }

    companion object {
        private const val TAG = "HonorPushChannel"
    }
}
