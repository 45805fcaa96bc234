/*
 * Single no-argument callback, passed with a position by GalleryItemMoveListener.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

interface GalleryItemCallback {
    fun onCallback()
}
