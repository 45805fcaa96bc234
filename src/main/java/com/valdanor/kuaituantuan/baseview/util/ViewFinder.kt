/*
 * Returns the first direct child of a group that is a TextView, or null.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 根据页面里面的子View
 */
object ViewFinder {

    /**
     * 找出第一个TextView
     */
    fun findFirstTextView(viewGroup: ViewGroup): TextView? {
        var text: TextView? = null
        val count = viewGroup.childCount
        // Children are checked in index order; nested groups are not searched, so a deeper
        // TextView is missed.
        for (i in 0 until count) {
            val textView = viewGroup.getChildAt(i)
            if (textView is TextView) {
                text = textView
                break
            }
        }
        return text
    }

}
