/*
 * Frame layout that reports a press landing outside a registered focused view to a listener.
 * setClearTarget stores the view and listener, and onInterceptTouchEvent checks them on each touch
 * without consuming it.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

class AutoClearFocusLayout : FrameLayout {
    private var targetView: View? = null
    private var clearListener: OnOutsideTouchListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    fun setClearTarget(v: View, listener: OnOutsideTouchListener) {
        targetView = v
        clearListener = listener
    }

    private fun init(
        context: Context, attributeSet: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0,
        @StyleRes defStyleRes: Int = 0
    ) {

    }

    /**
     * Only ACTION_DOWN is tested, and only while the target holds focus. rawX and rawY are screen
     * coordinates, which match the global visible rect.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (targetView != null && targetView!!.isFocused && clearListener != null && ev != null) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val rect = Rect()
                targetView!!.getGlobalVisibleRect(rect)
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    clearListener?.onOutsideTouch()
                }
            }
        }
        // Returns the default interception result, so children still receive the touch whether or
        // not the listener fired.
        return super.onInterceptTouchEvent(ev)
    }

    interface OnOutsideTouchListener {
        fun onOutsideTouch()
    }

}
