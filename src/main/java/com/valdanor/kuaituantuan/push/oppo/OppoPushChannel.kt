/*
 * Registers with Heytap push using the Oppo key and secret from UnifyPushConfig, and undoes that
 * registration in deInit. HeytapPushManager.init runs before isSupportPush is checked.
 * Registration results go to OppoRegisterCallback, which is built with the context.
 */
package com.valdanor.kuaituantuan.push.oppo

import android.content.Context
import android.util.Log

import com.heytap.msp.push.HeytapPushManager
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.push.base.ChannelType
import com.valdanor.kuaituantuan.push.base.Logger
import com.valdanor.kuaituantuan.push.base.PushChannel
import com.valdanor.kuaituantuan.push.base.PushManager
import com.valdanor.kuaituantuan.push.base.PushTokenStore
import com.valdanor.kuaituantuan.push.base.UnifyPushConfig

class OppoPushChannel : PushChannel {
  override val type: ChannelType
    get() = ChannelType.OPPO

  override fun init(context: Context) {
    HeytapPushManager.init(context, true)

    // On an unsupported device init reports 36001 and skips registration.
    if (!HeytapPushManager.isSupportPush()) {
      PLog.e("OppoPushChannel", "Oppo push not supported")
      PushManager.reportError(context, type, 36001, "not supported")
      return
    }

    try {
      HeytapPushManager.register(
        context,
        UnifyPushConfig.Oppo.pushKey,
        UnifyPushConfig.Oppo.pushSecret,
        OppoRegisterCallback(context),
      )
    } catch (e: Exception) {
      // If register throws, the error is reported as 36002 with the full stack trace and init
      // returns normally instead of rethrowing.
      PushManager
        .reportError(context, type, 36002, Log.getStackTraceString(e))
      Logger.e("OppoPushChannel", "Oppo push init error: $e")
    }
  }

  override fun deInit(context: Context) {
    // Unregisters first, then overwrites the stored OPPO token with an empty string.
    HeytapPushManager.unRegister()
    PushTokenStore.saveToken(type, "")
  }

  override fun setTag(tag: String) {
  }

  override fun setAlias(alias: String) {
  }
}
