/*
 * Grid cell that lazily holds a 4dp rounded, center-cropped image and paints overlays over it in
 * onDrawForeground(). When playIcon is true it adds a faint tint and a centered play icon, and
 * when mask is positive a half-transparent dark cover with a white "+N" count. Setting either flag
 * triggers a redraw, and the mask is drawn after the icon, so it covers it. One Paint serves every
 * overlay, so each branch sets its own color first.
 */
package com.valdanor.kuaituantuan.talvivex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.core.content.res.ResourcesCompat
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.talvivex.DrawableRes
import kotlin.math.min
import app.ui2.dpToPx
import app.ui2.dpToPxFloat

class FeedsListGridImage : FrameLayout {

    private var imageView: ImageView? = null

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    @MainThread
    fun getImageView(): ImageView {
        // Created on the first call and added to fill this layout, and later calls return the same
        // child. Inside apply, addView resolves to this layout, because an ImageView has no
        // addView.
        var _imageView = imageView
        if (_imageView == null) {
            _imageView = RoundImageView(context).apply {
                setRadiusPx(dpToPxFloat(4f))
                setBackgroundColor(Color.argb(8, 0, 0, 0))
                scaleType = ImageView.ScaleType.CENTER_CROP
                addView(this, LayoutParams(-1, -1))
                imageView = this
            }
        }
        return _imageView
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Clears the will-not-draw flag so the draw pass, and with it onDrawForeground(), still
        // runs for a layout with no background.
        setWillNotDraw(false)
    }

    var playIcon = false
        set(value) {
            field = value
            // postInvalidate() may be called from any thread and schedules the redraw on the UI
            // thread.
            postInvalidate()
        }

    var mask = 0
        set(value) {
            field = value
            postInvalidate()
        }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        val childRect = Rect()
        canvas.getClipBounds(childRect)
        val radius = dpToPxFloat(4f)
        val childRectF = RectF(childRect)
        if (playIcon) {
            val icon = Companion.playIcon
            if (icon != null) {
                canvas.save()
                paint.color = Color.argb(8, 0, 0, 0)
                canvas.drawRoundRect(childRectF, radius, radius, paint)
                // The icon side is 35% of the width, capped at 45dp. For a width of 300px, when
                // 45dp exceeds 105px, the side is 105 and gapX is (300 - 105) / 2 = 97. gapY comes
                // from the height, so the square stays centered.
                val width = min((childRect.width() * 0.35f).toInt(), dpToPx(45f))
                val gapX = (childRect.width() - width) / 2
                val gapY = (childRect.height() - width) / 2
                icon.setBounds(
                    childRect.left + gapX,
                    childRect.top + gapY,
                    childRect.right - gapX,
                    childRect.bottom - gapY
                )
                icon.draw(canvas)
                canvas.restore()
            }
        }

        if (mask > 0) {
            canvas.save()
            paint.color = Color.argb(128, 0, 0, 0)
            canvas.drawRoundRect(childRectF, radius, radius, paint)
            val text = "+$mask"

            val txtRect = Rect()

            paint.apply {
                color = Color.WHITE
                textSize = dpToPxFloat(16f)
                textAlign = Paint.Align.LEFT
                getTextBounds(text, 0, text.length, txtRect)
            }
            // Subtracting the bounds' left and bottom centers the glyph box itself: a height of
            // 300 with bounds top -30 and bottom 2 gives y = (300 + 32) / 2 - 2 = 164, so the text
            // spans 134 to 166.
            canvas.drawText(
                text,
                (childRectF.width() - txtRect.width()) / 2f - txtRect.left,
                (childRectF.height() + txtRect.height()) / 2f - txtRect.bottom,
                paint
            )

            canvas.restore()
        }


    }

    companion object {
        /**
         * Loaded once from the application resources and shared by all instances; if it is null,
         * the play overlay is skipped.
         */
        val playIcon: Drawable? by lazy {
            ResourcesCompat.getDrawable(
                AppContextHolder.getContext().resources,
                DrawableRes.playIcon,
                null
            )
        }
    }
}
