package com.valdanor.pinduoduo.tiny.share.ui.dialog

import com.xm.ktt.share.model.PicItem

/**
 * A full-screen picture pager of the share panel: it shows pictures, goes to a page, and is told
 * when its item views may be released (after the list behind it moved or removed an item).
 */
interface PicViewerItem {
    fun setPics(pics: List<PicItem>)

    fun goToPage(page: Int)

    fun onCallback()
}
