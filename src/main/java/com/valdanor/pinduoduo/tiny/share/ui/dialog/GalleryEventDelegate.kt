/*
 * GalleryPicPagerAdapter hands this to each page for selection, removal and dismiss events.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import com.xm.ktt.share.model.PicItem

/**
 * 事件分发器
 */
interface GalleryEventDelegate {
    fun onPicSelected(picItem: PicItem)

    fun onPicRemoved(picItem: PicItem)

    fun onDismiss()
}
