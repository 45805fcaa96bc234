/*
 * Emoji image span that can paint a highlight rectangle behind itself while selected. getSize
 * stores the width ImageSpan measures, and draw reuses it for the highlight, so the span must be
 * measured before it is drawn or the rectangle has zero width.
 */
package com.valdanor.im.uikit.widget.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.R

class EmojiSpan constructor(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment) {
    var selected: Boolean = false
    private var mWidth = 0
    /**
     * Built lazily on the first selected draw, so spans that are never selected never look up the
     * color.
     */
    val backgroundPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourceUtils.getColor(R.color.ui_select_message_bg)
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (selected) {
            canvas.drawRect(x, top.toFloat(), x + mWidth, bottom.toFloat(), backgroundPaint)
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        mWidth = super.getSize(paint, text, start, end, fm)
        return mWidth
    }
}
