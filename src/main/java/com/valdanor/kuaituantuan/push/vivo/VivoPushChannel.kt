/*
 * Turns on vivo push through PushClient and hands the resulting registration id, or a failure, to
 * PushManager. init checks device support, then the manifest, then initialises and turns push on.
 * When its state callback fires, the turn-on listener reads the reg id from the same client.
 * deInit turns push off and overwrites the stored VIVO token with an empty string.
 */
package com.valdanor.kuaituantuan.push.vivo

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.valdanor.kuaituantuan.push.base.ChannelType
import com.valdanor.kuaituantuan.push.base.Logger
import com.valdanor.kuaituantuan.push.base.PushChannel
import com.valdanor.kuaituantuan.push.base.PushManager
import com.valdanor.kuaituantuan.push.base.PushTokenStore

class VivoPushChannel : PushChannel {
  override val type: ChannelType
    get() = ChannelType.VIVO

  override fun init(context: Context) {
    val pushClient = PushClient.getInstance(
      context.applicationContext
    )

    if (!pushClient.isSupport) {
      Logger.w("VivoPushChannel", "vivo push is not support")
      PushManager.reportError(context, type, 36001, "not supported")
      return
    }

    try {
      // A manifest problem throws here. It is reported as 36002, and init returns before
      // initialize is called.
      pushClient.checkManifest()

    } catch (e: Exception) {
      PushManager.reportError(context, type, 36002, Log.getStackTraceString(e))
      Logger.w("VivoPushChannel", "vivo push config error")
      return
    }

    pushClient.initialize()
    pushClient.turnOnPush(TurnOnPushListener(pushClient, context))
  }

  override fun deInit(context: Context) {
    PushClient.getInstance(context.applicationContext)
      .turnOffPush(TurnOffPushListener)
    PushTokenStore.saveToken(type, "")
  }

  override fun setTag(tag: String) {
  }

  override fun setAlias(alias: String) {
  }

  private class TurnOnPushListener(
    private val client: PushClient,
    private val context: Context
  ) :
    IPushActionListener {
    override fun onStateChanged(state: Int) {
      Logger.i("VivoPushChannel", "vivo turnOnPush: $state")
      // The state code does not decide success; an empty or null reg id selects the error path. In
      // that case the state value is passed on as the error code, with an empty message.
      val token = client.getRegId()
      if (TextUtils.isEmpty(token)) {
        PushManager.reportError(context, ChannelType.VIVO, state, "")

      } else {
        PushManager.reportToken(context, ChannelType.VIVO, token)
      }
    }
  }

  private object TurnOffPushListener :
    IPushActionListener {
    override fun onStateChanged(state: Int) {
      Logger.i("VivoPushChannel", "vivo turnOffPush: $state")
    }
  }
}
