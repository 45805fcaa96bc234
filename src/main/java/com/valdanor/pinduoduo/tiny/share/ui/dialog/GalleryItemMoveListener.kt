/*
 * Reports that an item was moved or swiped at a position.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

interface GalleryItemMoveListener {
    fun onItemMoved(item: GalleryItemCallback, position: Int)
    fun onItemSwiped(item: GalleryItemCallback, position: Int)
}
