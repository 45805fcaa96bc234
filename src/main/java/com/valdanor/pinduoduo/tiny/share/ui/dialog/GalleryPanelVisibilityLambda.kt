/*
 * Boolean callback that shows the binding's progress view when true and sets it GONE, removing it
 * from layout, when false.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import android.view.View
import viewbinding.TabbedPagerBinding

internal class GalleryPanelVisibilityLambda(private val binding: TabbedPagerBinding) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        binding.progress.visibility = if (it) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
