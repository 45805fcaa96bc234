/*
 * A RecyclerView that decides, for each gesture, whether its parent may intercept touches. On down
 * it blocks interception, and a mostly horizontal drag gives the gesture back to the parent. A
 * downward drag goes back to the parent only while the list's own vertical scroll offset is
 * unchanged since the touch began. Every event still goes through the standard dispatch
 * afterwards.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class SlowRecyclerView : RecyclerView {

    var touchStartX = 0
    var touchStartY = 0
    /**
     * Vertical scroll offset taken at ACTION_DOWN. Each move compares against it to tell whether
     * the list itself has scrolled during this gesture.
     */
    var touchStartScrollOffset = 0
    /**
     * True for a downward finger drag, false for an upward one, and null at touch start or when
     * neither axis dominates.
     */
    var scrollDirection: Boolean? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x.toInt()
                touchStartY = ev.y.toInt()
                scrollDirection = null
                touchStartScrollOffset = computeVerticalScrollOffset()
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(touchStartX - ev.x.toInt())
                val dy = abs(touchStartY - ev.y.toInt())
                val curScrollOffset = computeVerticalScrollOffset()
                // For example, dx 30 and dy 10 releases the parent. When dx equals dy, the code
                // takes the vertical branch instead.
                if (dx > dy) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    val offsetY = ev.y.toInt() - touchStartY
                    when {
                        dy > dx && offsetY > 0 -> {
                            scrollDirection = true      // 手指滑动方向向下
                        }

                        dy > dx && offsetY < 0 -> {
                            scrollDirection = false      // 手指滑动方向向上
                        }

                        else -> {
                            scrollDirection = null
                        }
                    }
                    // Example: the finger moves down 40 px with dx 5 while the offset still equals
                    // the start value, so the parent may take the gesture. Once the list has
                    // scrolled, the offsets differ and the list keeps the gesture.
                    if (offsetY > 0 && dy > dx && curScrollOffset == touchStartScrollOffset) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object
}
