/*
 * Maps a PicItem to its position so it can be used as a sort key.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.xm.ktt.share.model.PicItem

internal object PositionKeySelector : (PicItem) -> Int {
    override fun invoke(obj: PicItem): Int = obj.position
}
