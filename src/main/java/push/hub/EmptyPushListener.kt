/*
 * Gives HubListener subclasses no-op unregister callbacks, so a subclass only has to implement the
 * remaining PushListener methods.
 */
package push.hub

import android.content.Context
import com.valdanor.ktt.push.base.ChannelType

abstract class EmptyPushListener : HubListener {
    override fun onUnregisterSuccess(context: Context, channel: ChannelType) {
    }

    override fun onUnregisterFailure(
        context: Context,
        channel: ChannelType,
        errorCode: Int,
        errMsg: String
    ) {
    }
}
