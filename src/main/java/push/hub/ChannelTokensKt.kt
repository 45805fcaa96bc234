/*
 * Holds the latest token for each channel in process memory; saving a token replaces any earlier
 * one.
 */
package push.hub

import com.valdanor.ktt.push.base.ChannelType

private val tokens = hashMapOf<ChannelType, String>()

fun saveToken(channel: ChannelType, token: String) {
    tokens[channel] = token
}
