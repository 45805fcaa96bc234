/*
 * Receives Xiaomi SDK callbacks and forwards them to PushManager tagged as XIAOMI. Arrivals,
 * clicks and pass-through messages pass on the message content, or an empty string when the
 * message is null. Registration results go through onCommandResult, which reports the token on
 * success and the result code with its reason on failure.
 */
package com.valdanor.kuaituantuan.push.xiaomi

import android.content.Context

import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.valdanor.kuaituantuan.push.base.ChannelType
import com.valdanor.kuaituantuan.push.base.Logger
import com.valdanor.kuaituantuan.push.base.PushManager

class XiaomiPushReceiver : PushMessageReceiver() {
  companion object {
    private const val TAG = "XiaomiPushReceiver"
  }

  /**
   * This is set only by a successful register command, and nothing in this class reads it.
   */
  private var regId: String = ""
  override fun onReceiveRegisterResult(
    context: Context,
    message: MiPushCommandMessage?
  ) {
    onCommandResult(context, message)
  }

  override fun onNotificationMessageArrived(
    context: Context,
    message: MiPushMessage?
  ) {
    PushManager.reportNotification(context, ChannelType.XIAOMI, message?.content ?: "")
  }

  override fun onNotificationMessageClicked(
    context: Context,
    message: MiPushMessage?
  ) {
    Logger.i(TAG, "$message")
    PushManager.reportClick(context, ChannelType.XIAOMI, message?.content ?: "")
  }

  override fun onReceivePassThroughMessage(
    context: Context,
    message: MiPushMessage?
  ) {
    PushManager.reportPassThrough(context, ChannelType.XIAOMI, message?.content ?: "")
  }

  override fun onCommandResult(
    context: Context,
    message: MiPushCommandMessage?
  ) {
    // If the message, the command or the argument list is null, handling stops and nothing is
    // reported.
    message ?: return
    val command = message.command ?: return
    val args = message.commandArguments ?: return

    // Missing arguments become empty strings, so a successful register reply with an empty
    // argument list reports an empty token.
    val arg1 = if (args.size >= 1) args[0] else ""
    val arg2 = if (args.size >= 2) args[1] else ""

    when (command) {
      "register" -> {
        if (message.resultCode.toInt() == 0) {
          regId = arg1
          PushManager.reportToken(context, ChannelType.XIAOMI, arg1)

        } else {
          PushManager
            .reportError(context, ChannelType.XIAOMI, message.resultCode.toInt(), message.reason)
        }
      }

      else -> {

      }
    }
  }
}
