package com.valdanor.kuaituantuan.widget.list

import android.view.View
import android.view.ViewGroup

object ListViewUtils {
    /**
     * Takes the view out of its parent; a view without a parent stays as it is.
     */
    @JvmStatic
    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}

fun View.detachFromParent() = ListViewUtils.removeFromParent(this)

/**
 * True when view is this view or lies inside it.
 */
fun View.isChildOf(view: View): Boolean {
    var current: View? = view
    while (current != null) {
        if (current == this) {
            return true
        }
        current = current.parent as? View
    }
    return false
}
