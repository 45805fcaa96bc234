/*
 * A fun interface, so a Kotlin lambda can be passed wherever one is expected.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

fun interface GalleryTaskRunnable {
    fun run()
}
