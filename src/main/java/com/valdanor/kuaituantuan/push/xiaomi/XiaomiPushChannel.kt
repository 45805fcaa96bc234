/*
 * Connects the Xiaomi SDK calls on g_2 to the PushChannel contract and adds helpers for handling
 * notifications. deInit also overwrites the stored XIAOMI token with an empty string.
 */
package com.valdanor.kuaituantuan.push.xiaomi

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.g_2
import com.valdanor.kuaituantuan.push.base.ChannelType
import com.valdanor.kuaituantuan.push.base.PushChannel
import com.valdanor.kuaituantuan.push.base.PushTokenStore
import com.valdanor.kuaituantuan.push.base.UnifyPushConfig

class XiaomiPushChannel : PushChannel {
  override val type: ChannelType
    get() = ChannelType.XIAOMI

  override fun init(context: Context) {
    // A null or empty id or key makes init return quietly, with nothing registered and no error
    // reported.
    if (UnifyPushConfig.Xiaomi.pushId.isNullOrEmpty()
      || UnifyPushConfig.Xiaomi.pushKey.isNullOrEmpty()
    ) {
      return
    }
    // Registers with the Xiaomi push service using the configured app id and key
    g_2.J(
      context,
      UnifyPushConfig.Xiaomi.pushId,
      UnifyPushConfig.Xiaomi.pushKey
    )
  }

  override fun deInit(context: Context) {
    g_2.l0(context)
    PushTokenStore.saveToken(type, "")
  }

  override fun setTag(tag: String) {
  }

  override fun setAlias(alias: String) {
  }

  fun clearNotification(context: Context) {
    g_2.o(context)
  }

  fun tryParseNotificationIntent(intent: Intent): Bundle {
    // When the intent has no key_message extra, an empty Bundle is returned, so callers always get
    // a non-null Bundle.
    if (!intent.hasExtra("key_message")) {
      return Bundle()
    }

    val message = intent.getSerializableExtra("key_message") as MiPushMessage
    return message.toBundle()
  }
}
