/*
 * A Toolbar that inflates the title bar layout into itself from each constructor and lets touches
 * pass through it. It also offers an alpha setter that clamps the value to the range 0 to 1.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.Toolbar

class UserCenterTitleBar : Toolbar {
    constructor(context: Context) : super(context) {
        inflateContent()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateContent()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateContent()
    }

    private fun inflateContent() {
        // With this bar as root, inflate attaches the layout and returns the root itself, so the
        // bar becomes non-clickable.
        val view = inflate(context, R.layout.user_center_title_bar, this)
        view.isClickable = false
        view.setOnTouchListener { v, event -> passTouch(v, event) }
    }

    /**
     * 传递触摸事件
     */
    private fun passTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning false leaves the event unconsumed by the listener.
        return false
    }

    fun setClampedAlpha(alpha: Float): Float {
        // Example: 1.3 becomes 1, -0.2 becomes 0, 0.5 is kept; the applied value is returned.
        val atomicAlpha =
            if (alpha > 1) 1f else if (alpha < 0) 0f else alpha
        this.alpha = atomicAlpha
        return atomicAlpha
    }
}
