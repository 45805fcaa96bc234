/*
 * View helpers. getScreenBounds builds a view's on-screen rectangle from its screen location plus
 * its measured size, so an unmeasured view yields a zero-size rect. removeFromParent detaches a
 * view only when its parent is a ViewGroup.
 */
package com.valdanor.kuaituantuan.platform.guider

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object ViewUtils {
    fun getScreenBounds(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.measuredWidth, location[1] + view.measuredHeight)
    }

    fun removeFromParent(view: View) {
        val parent = view.parent ?: return
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }
}
