/*
 * A Drawable that fills its bounds with one solid color and reports width and height as its
 * intrinsic size.
 */
package com.valdanor.kuaituantuan.baseview

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

/**
 * 纯色填充的[Drawable]
 */
class ColorBlockDrawable(
    var width: Int,
    var height: Int
) : Drawable() {
    private var color: Int
    private val paint = Paint()

    fun setColor(@ColorInt color: Int) {
        this.color = color
        paint.setColor(color)
    }

    override fun draw(canvas: Canvas) {
        val bound = this.bounds
        canvas.save()
        canvas.drawRect(bound, paint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(cf: ColorFilter?) {

    }

    @Override
    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    /**
     * Starts fully transparent (color 0), with bounds set once from width and height. Later
     * changes to those fields alter the intrinsic size but not the bounds.
     */
    init {
        color = 0
        paint.setColor(color)
        setBounds(0, 0, width, height)
    }
}
