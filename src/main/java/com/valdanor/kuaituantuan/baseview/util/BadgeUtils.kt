/*
 * Formats unread counts into badge text and applies it to a badge TextView. The view is hidden
 * when the text is empty; otherwise a background is chosen by text length, so formatted counts of
 * one, two or three characters each get their own shape.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.widget.TextView
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.BadgeDrawables

object BadgeUtils {

    @JvmStatic
    fun formatCount(count: Long): String {
        // Zero and negatives give an empty string, 1 to 99 give their digits, and 100 or more
        // gives "99+".
        return when {
            count < 1 -> ""
            count < 100 -> count.toString()
            else -> "99+"
        }
    }

    @JvmStatic
    fun setBadgeText(redTextView: TextView, content: String) {
        if (content.isEmpty()) {
            redTextView.gone()
        } else {
            redTextView.visible()
            redTextView.text = content
            when (content.length) {
                1 -> {
                    redTextView.background = ResourceUtils.getDrawable(BadgeDrawables.badge_bg_one)
                }
                2 -> {
                    redTextView.background = ResourceUtils.getDrawable(BadgeDrawables.badge_bg_two)
                }
                3 -> {
                    redTextView.background = ResourceUtils.getDrawable(BadgeDrawables.badge_bg_three)
                }
                else -> {
                    redTextView.background = ResourceUtils.getDrawable(BadgeDrawables.badge_bg_more)
                }
            }
        }
    }

}
