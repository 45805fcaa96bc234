/*
 * An ImageSpan that lines its drawable up with the vertical middle of the surrounding text.
 * getSize stretches the line's font metrics around the drawable, and draw moves the drawable so
 * its middle meets the middle of the text.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 带有垂直居中属性的ImageSpan
 */
class CenteredDrawableSpan : ImageSpan {
    constructor(drawable: Drawable) : super(drawable)
    constructor(context: Context, resId: Int) : super(context, resId)

    @Override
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
        val drawable = drawable
        canvas.save()
        val fontMetricsInt = paint.fontMetricsInt
        // Takes the midpoint of ascent and descent around baseline y, then subtracts half the
        // drawable height. For example, y=100, ascent=-40, descent=10 and bottom=30 give 85-15=70.
        val transitionY = (y + (fontMetricsInt.descent + y) + fontMetricsInt.ascent) / 2 -
                (drawable.bounds.bottom / 2)
        canvas.translate(x, transitionY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    //重写getSize获取Drawable的大小，也就是ImgeSpan的大小，设置其使能够居中
    @Override
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            val centerY = drHeight / 2

            val fontCenterY = fontHeight / 4

            // A drawable height of 60 and a font height of 40 give ascent -40 and descent 20: a
            // 60-pixel line set 10 above the baseline.
            fm.ascent = -(centerY + fontCenterY)
            fm.top = fm.ascent
            fm.descent = centerY - fontCenterY
            fm.bottom = fm.descent
        }
        return rect.right
    }
}
