/*
 * Pull-to-refresh layout that stops intercepting a gesture once a move goes down past the touch
 * slop while its sideways distance is larger. From that move until the next ACTION_DOWN it returns
 * false, so children get the events. DOWN records the start point and clears the flag, as do UP
 * and CANCEL. Other cases defer to the base class.
 */
package com.valdanor.kuaituantuan.baseview.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.math.abs

class KttSmartRefreshLayout : SmartRefreshLayout {
    companion object

    /**
     * 是否拦截事件（拦截了，就会把事件直接传给ChildView）
     */
    private var intercepted = false
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    /**
     * Minimum drag distance in pixels, read once from the view's context at construction.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop


    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            // DOWN still reaches the base class below, which needs it to begin tracking the
            // gesture.
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                intercepted = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (intercepted) return false
                val moveX = ev.x
                val moveY = ev.y
                val offsetY = abs(moveY - downY)
                val offsetX = abs(moveX - downX)
                //判断是左右滑动还是上下滑动
                if (moveY - downY > touchSlop && offsetX > offsetY) {
                    //左右滑动 拦截事件
                    intercepted = true
                    // Example: slop 16, down at (0,0), move to (40,20): 20 > 16 and 40 > 20, so
                    // this and every later move return false.
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                intercepted = false
            }
            MotionEvent.ACTION_CANCEL -> {
                intercepted = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setRefreshEnable(enabled: Boolean) {
        if (!enabled) {
            // An ongoing refresh is finished only when disabling, and always before the switch.
            finishRefresh()
        }
        setEnableRefresh(enabled)
    }
}
