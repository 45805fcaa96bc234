/*
 * Maps a ShareChannel to its priority so it can serve as an ordering key.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.valdanor.pinduoduo.tiny.share.ShareChannel

internal object ChannelPriorityKey : (ShareChannel) -> Int {
    override fun invoke(t: ShareChannel): Int = t.priority
}
