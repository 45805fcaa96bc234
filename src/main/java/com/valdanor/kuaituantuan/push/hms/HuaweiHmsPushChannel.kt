/*
 * Adapts the HMS agent to the shared PushChannel contract on Huawei devices. init checks the
 * context and the device, initialises the agent and then connects; only the connect callback asks
 * for a token, so the token request always comes after a connection. deInit overwrites the stored
 * HUAWEI token with an empty string and destroys the agent.
 */
package com.valdanor.kuaituantuan.push.hms

import android.app.Application
import android.content.Context

import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.valdanor.kuaituantuan.push.base.ChannelType
import com.valdanor.kuaituantuan.push.base.Logger
import com.valdanor.kuaituantuan.push.base.PushChannel
import com.valdanor.kuaituantuan.push.base.PushManager
import com.valdanor.kuaituantuan.push.base.PushTokenStore

class HuaweiHmsPushChannel : PushChannel {
  override val type: ChannelType
    get() = ChannelType.HUAWEI

  override fun init(context: Context) {
    // Any context that is not the Application, such as an Activity, throws
    // IllegalArgumentException before any SDK call is made.
    require(context is Application) { "please init with Application context" }

    if (!HuaweiDevice.isSupported()) {
      Logger.e("HuaweiHmsPushChannel", "only support huawei device")
      // Reports code 36001, the same code the Oppo and vivo channels use when the platform is
      // unsupported, and then returns without touching the agent.
      PushManager.reportError(context, type, 36001, "not supported")
      return
    }

    HMSAgent.init(context)

    HMSAgent.connect(
      context,
      object : ConnectHandler {
        override fun onConnect(rst: Int) {
          getToken()
        }
      })

  }

  private fun getToken() {
    // The handler passed here only logs the result code.
    HMSAgent.Push.getToken(TokenResultHandler)
  }

  override fun deInit(context: Context) {
    // This is the same guard as in init, so destroy is never called on a device where init skipped
    // the agent.
    if (!HuaweiDevice.isSupported()) {
      return
    }
    PushTokenStore.saveToken(type, "")
    HMSAgent.destroy()
  }

  override fun setTag(tag: String) {

  }

  override fun setAlias(alias: String) {

  }

  private object TokenResultHandler : GetTokenHandler {
    override fun onResult(rst: Int) {
      Logger.d("HuaweiHmsPushChannel", "get token end: $rst")
    }
  }
}
