/*
 * Registers the app with Huawei HMS push on EMUI devices and reports the result through
 * BroadcastPushListener. init checks for an Application context and an EMUI device, then starts
 * GetTokenThread, which reads the app id from the AGConnect options and asks HmsInstanceId for a
 * token away from the caller's thread. deInit clears this channel's saved token, then starts
 * DeleteTokenThread to ask HMS to delete it. Alias and tag calls do nothing.
 */
package com.valdanor.ktt.push.hms

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.PushChannel
import device.EmuiDetector
import push.hub.BroadcastPushListener
import push.hub.LogFacade
import push.hub.saveToken

/**
 * 华为推送
 *
 */
internal class HuaweiHmsPushChannel : PushChannel {
    private fun getToken(context: Context) {
        LogFacade.i(TAG, "get token: begin")
        GetTokenThread(context).start()
    }

    override fun init(context: Context) {
        // Any context other than an Application throws here, before anything is broadcast.
        if (context !is Application) {
            throw IllegalArgumentException("please init with Application context")
        }
        // On a device that is not EMUI, no thread starts and failure is broadcast with code 36001
        // and "not supported".
        if (!EmuiDetector.isEmui()) {
            LogFacade.e(TAG, "only support huawei device")
            BroadcastPushListener.onRegisterFailure(context, type, 36001, "not supported")
            return
        }
        getToken(context)
    }

    override fun deInit(context: Context) {
        if (!EmuiDetector.isEmui()) {
            return
        }
        // The saved token is cleared at once, even if the delete on the worker thread later fails,
        // because that thread only logs its errors.
        saveToken(type, "")
        DeleteTokenThread(context).start()
    }

    override val type: ChannelType
        get() = ChannelType.HUAWEI

    override fun setAlias(alias: String) {
    }

    override fun setTag(tag: String) {
    }

    class GetTokenThread(private val context: Context) : Thread() {
        override fun run() {
            var token: String
            try {
                // getToken is called synchronously on this worker thread. The app id comes from
                // the "client/app_id" entry of the AGConnect options.
                val appId = AGConnectOptionsBuilder().build(context!!).getString("client/app_id")
                LogFacade.d(TAG, "get appId:$appId")
                token = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                // An empty token is not reported at all. A thrown exception is reported as 36002
                // with its stack trace.
                if (!TextUtils.isEmpty(token)) {
                    LogFacade.i(TAG, "get token:$token")
                    BroadcastPushListener.onRegisterSuccess(context, ChannelType.HUAWEI, token)
                }
            } catch (e: Exception) {
                LogFacade.i(TAG, "getToken failed, $e")
                BroadcastPushListener.onRegisterFailure(context, ChannelType.HUAWEI, 36002, Log.getStackTraceString(e))
            }
        }
    }

    class DeleteTokenThread(private val context: Context?) : Thread() {
        override fun run() {
            try {
                val appId = AGConnectOptionsBuilder().build(context!!).getString("client/app_id")
                HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
            } catch (e: Exception) {
                LogFacade.i(TAG, "deleteToken failed, $e")
            }
        }
    }

    companion object {
        private const val TAG = "HuaweiHmsPushChannel"
    }
}
