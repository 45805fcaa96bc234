/*
 * Reads the extras written by the Intent extensions back out of a received Bundle. When a key is
 * missing or holds a name that does not match, the getters fall back to ChannelType.NONE,
 * UnifyPushEventType.None, 0 or a default string.
 */
package push.hub

import android.os.Bundle
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.ReceiverKey
import com.valdanor.ktt.push.base.UnifyPushEventType

val Bundle.channelType: ChannelType
    get() {
        val receiverKeyValue = getString(ReceiverKey.ChannelType, ChannelType.NONE.name)
        return try {
            ChannelType.valueOf(receiverKeyValue)
        } catch (e: Exception) {
            ChannelType.NONE
        }
    }

val Bundle.eventType: UnifyPushEventType
    get() {
        return try {
            // A missing key yields the empty default, which valueOf rejects, so that case also
            // falls back to None.
            UnifyPushEventType.valueOf(getString(ReceiverKey.EventType))
        } catch (e: Exception) {
            UnifyPushEventType.None
        }
    }

fun Bundle.getInt(key: ReceiverKey): Int {
    return getInt(key.name, 0)
}

fun Bundle.getString(key: ReceiverKey, default: String = ""): String {
    return getString(key.name, default)
}
