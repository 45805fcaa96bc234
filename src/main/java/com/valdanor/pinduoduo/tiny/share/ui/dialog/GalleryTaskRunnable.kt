package com.valdanor.pinduoduo.tiny.share.ui.dialog

/**
 * Single-method task with no arguments and no result.
 */
interface GalleryTaskRunnable {
    fun run()
}
