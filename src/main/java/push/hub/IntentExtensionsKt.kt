/*
 * Builds and sends the event broadcasts. Each extra is stored under its ReceiverKey's name, which
 * matches the keys the Bundle extensions read. Every put helper returns the Intent, so the calls
 * can be chained.
 */
package push.hub

import android.content.Context
import android.content.Intent
import com.valdanor.ktt.push.base.ChannelType
import com.valdanor.ktt.push.base.ReceiverKey
import com.valdanor.ktt.push.base.UnifyPushEventType
import com.valdanor.ktt.push.base.UnifyPushReceiver

fun buildEventIntent(event: UnifyPushEventType, channel: ChannelType): Intent {
    return Intent().putEventType(event).putChannelType(channel)
}

fun sendEventBroadcast(intent: Intent, context: Context) {
    // Targeting UnifyPushReceiver by class makes the broadcast explicit, so it goes to that
    // receiver component rather than to any matching intent filter.
    intent.setClass(context, UnifyPushReceiver::class.java)
    context.sendBroadcast(intent)
}

private fun Intent.putEventType(event: UnifyPushEventType): Intent {
    return putStringExtra(ReceiverKey.EventType, event.name)
}

private fun Intent.putChannelType(channel: ChannelType): Intent {
    return putStringExtra(ReceiverKey.ChannelType, channel.name)
}

fun Intent.putIntExtra(key: ReceiverKey, value: Int): Intent {
    return putExtra(key.name, value)
}

fun Intent.putStringExtra(key: ReceiverKey, value: String): Intent {
    return putExtra(key.name, value)
}
