/*
 * View helpers: screen position as an x, y pair, and gravity or height setters that reassign
 * layoutParams only when the value changes, so an unchanged call triggers no new layout.
 */
package viewutil

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

object ViewUtils {
    @JvmStatic
    fun getScreenLocation(view: View): IntArray {
        // Index 0 receives x, index 1 receives y.
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        return location
    }

    @JvmStatic
    fun setGravity(view: View, gravity: Int) {
        val param = view.layoutParams
        if (param is LinearLayout.LayoutParams) {
            val lp = param as LinearLayout.LayoutParams
            if (lp.gravity != gravity) {
                lp.gravity = gravity
                view.layoutParams = param
            }
        } else if (param is FrameLayout.LayoutParams) {
            val lp = param as FrameLayout.LayoutParams
            if (lp.gravity != gravity) {
                lp.gravity = gravity
                view.layoutParams = param
            }
        } else {
            // Only LinearLayout and FrameLayout params carry gravity here; any other params type
            // throws.
            throw IllegalArgumentException("Layout parameter doesn't have gravity: " + param.javaClass.name)
        }
    }

    @JvmStatic
    fun setHeight(view: View, height: Int) {
        val param = view.layoutParams
        // A view without layout params is left unchanged.
        if (param != null && param.height != height) {
            param.height = height
            view.layoutParams = param
        }
    }
}
