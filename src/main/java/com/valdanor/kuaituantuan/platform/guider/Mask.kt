/*
 * Full-screen overlay that paints a colored mask with transparent holes. Steps add Circle or
 * RoundRect shapes and get back an id for later updates; each change triggers a redraw. While
 * active, onDraw paints the shapes and then fills the rest with maskColor using SRC_OUT, so the
 * areas the shapes cover stay transparent. Child views draw after onDraw, so they sit above the
 * mask.
 */
package com.valdanor.kuaituantuan.platform.guider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.UiThread
import com.tencent.mars.xlog.PLog

class Mask: FrameLayout {

    /**
     * Ids rise from 0x101 and are never reset, even when the holes are cleared: the first addRect
     * returns 0x101 and the next returns 0x102.
     */
    private var nextId = 0x101
    private val rects = ArrayList<MaskItem>()
    /**
     * When false, onDraw paints nothing, so the overlay is fully transparent.
     */
    private var active = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Starts at 0, which is fully transparent, so the mask paints nothing visible until
     * setMaskColor is called.
     */
    private var maskColor = 0
    /**
     * SRC_OUT keeps the fill only where the layer is still transparent and leaves transparent
     * pixels wherever shapes were drawn.
     */
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

    constructor(context: Context) : super(context) {
        initView(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr, 0)
    }

    @UiThread
    fun addRect(rect: Shape): Int {
        PLog.d("TIK_GID_DEV","on mask add rect ")
        val id = nextId++
        val item = MaskItem(id, rect)
        rects.add(item)
        invalidate()
        return id
    }

    @UiThread
    fun showMask() {
        active = true
        rects.clear()
        postInvalidate()
    }

    @UiThread
    fun hideMask() {
        rects.clear()
        active = false
        postInvalidate()
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
        // Draws into an offscreen software layer, so the SRC_OUT blend works only against this
        // view's own pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.style = Paint.Style.FILL
    }

    private fun drawMask(canvas: Canvas) {
        PLog.d("TIK_GID_DEV","draw mask rect size ${rects.size}")
        // Shapes are drawn opaque only to mark the hole areas; their color never shows.
        paint.color = Color.BLACK
        rects.forEach {
            // Shapes of type 0, which are neither Circle nor RoundRect, are skipped and leave no
            // hole.
            when(it.getShapeType()) {
                1 -> {
                    val circle = it.asCircle()
                    canvas.drawCircle(
                        circle.centerX,
                        circle.centerY,
                        circle.radius,
                        paint
                    )
                    PLog.d("TIK_GID_DEV","draw circle ${circle.centerX} ${circle.centerY} radius ${circle.radius}")
                }
                2 -> {
                    val rec = it.asRoundRect()
                    canvas.drawRoundRect(rec.rect, rec.xRadius, rec.yRadius, paint)
                    PLog.d("TIK_GID_DEV","draw rect ${rec.rect}")
                }
            }
        }
        // fill everything outside the drawn shapes with the mask color
        paint.color = maskColor
        paint.xfermode = clearMode
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), paint)
        // Reset so that the next frame draws its shapes normally.
        paint.xfermode = null
    }

    @UiThread
    fun updateRect(id: Int, rect: Shape) {
        // An unknown id changes nothing; each matching item gets the new shape and is redrawn.
        rects.forEach {
            if (it.id == id) {
                it.setShape(rect)
                postInvalidate()
            }
        }
    }

    /**
     * The mask is painted before super.onDraw and before the children, so the children appear
     * above it.
     */
    override fun onDraw(canvas: Canvas?) {
        PLog.d("TIK_GID_DEV","draw called $active")
        if (active && null != canvas) {
            drawMask(canvas)
        }
        super.onDraw(canvas)
    }

    @UiThread
    fun setMaskColor(@ColorInt color: Int) {
        maskColor = color
        postInvalidate()
    }

    /**
     * Holds a step's shape under a fixed id; updateRect can swap the shape.
     */
    class MaskItem(val id: Int, rect: Shape) {
        private var shape = rect

        fun setShape(rect: Shape) {
            this.shape = rect
        }

        /**
         * Falls back to a zero-size Circle when the shape is not a Circle; asRoundRect does the
         * same for RoundRect.
         */
        fun asCircle(): Circle {
            return if (shape is Circle) {
                shape as Circle
            } else {
                Circle()
            }
        }

        fun asRoundRect(): RoundRect {
            return if (shape is RoundRect) {
                shape as RoundRect
            } else {
                RoundRect()
            }
        }

        /**
         * Returns 1 for Circle, 2 for RoundRect and 0 otherwise; drawMask branches on this value.
         */
        fun getShapeType(): Int {
            return when(shape) {
                is Circle -> 1
                is RoundRect -> 2
                else -> 0
            }
        }
    }

    companion object {

    }
}
