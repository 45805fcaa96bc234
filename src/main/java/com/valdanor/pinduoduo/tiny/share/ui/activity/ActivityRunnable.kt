/*
 * A gallery task that, when run, closes the wrapped ShareEmptyPageActivity by calling its
 * finishActivity method.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryTaskRunnable

class ActivityRunnable(private val activity: ShareEmptyPageActivity) : GalleryTaskRunnable {
    override fun run() {
        activity.finishActivity()
    }
}
