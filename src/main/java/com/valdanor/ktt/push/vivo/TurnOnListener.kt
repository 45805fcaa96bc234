/*
 * Reports the outcome of turning on vivo push. When the client reports a state change, the
 * client's current regId decides whether a registration success or a registration failure is
 * broadcast for the VIVO channel.
 */
package com.valdanor.ktt.push.vivo

import android.content.Context
import android.text.TextUtils
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.valdanor.ktt.push.base.ChannelType
import push.hub.BroadcastPushListener
import push.hub.LogFacade

class TurnOnListener(private val client: PushClient, private val context: Context) : IPushActionListener {
    override fun onStateChanged(state: Int) {
        LogFacade.i("VivoPushChannel", "vivo turnOnPush:$state")
        val token = client.regId
        // A null or empty regId counts as failure. The callback state becomes the error code, and
        // the message is empty.
        if (TextUtils.isEmpty(token)) {
            BroadcastPushListener.onRegisterFailure(context, ChannelType.VIVO, state, "")
        } else {
            BroadcastPushListener.onRegisterSuccess(context, ChannelType.VIVO, token)
        }
    }
}
