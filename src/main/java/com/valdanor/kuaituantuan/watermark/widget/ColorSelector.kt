/*
 * Draws a round color swatch built from three stacked views inflated from a layout into this
 * FrameLayout. applyColor paints the swatch: the outer ring's stroke always takes the color, and
 * the inner and whole circles are either filled with it or given a transparent background.
 * setSelection shows or hides the whole circle to mark the chosen swatch. The views are found in
 * init, so applyColor and setSelection work as soon as construction finishes.
 */
package com.valdanor.kuaituantuan.watermark.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valdanor.kuaituantuan.watermark.WatermarkDrawableIds
import com.valdanor.kuaituantuan.watermark.WatermarkLayoutIds
import com.valdanor.kuaituantuan.watermark.WatermarkViewIds

/**
 * The three shorter constructors pass null attributes and zero styles down to the four-argument
 * primary constructor, so the init block runs once for every entry point.
 */
class ColorSelector
constructor(
    context: Context,
    attr: AttributeSet?,
    defStyleAttr: Int, defStyleRes: Int
) : FrameLayout(context, attr, defStyleAttr, defStyleRes) {

    // The outer ring; only its stroke is changed.
    lateinit var outerCircle: View
    lateinit var innerCircle: View
    // Covers the swatch while unselected; setSelection hides it.
    lateinit var wholeCircle: View

    init {
        // attachToRoot is true, so inflate returns this FrameLayout and the findViewById calls
        // search the inflated children.
        LayoutInflater.from(context).inflate(
            WatermarkLayoutIds.color_selector, this, true
        ).run {
            outerCircle = findViewById(WatermarkViewIds.out_circle)
            innerCircle = findViewById(WatermarkViewIds.inner_circle)
            wholeCircle = findViewById(WatermarkViewIds.whole_circle)
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : this(context, attr, defStyleAttr, 0)

    fun applyColor(color: Int, isTransparent: Boolean) {
        (outerCircle.background as GradientDrawable).setStroke(1, color)
        // mutate() gives each view its own drawable state, so setColor does not change other views
        // loaded from the same drawable resource.
        if (!isTransparent) {
            (innerCircle.background.mutate() as GradientDrawable)
                .setColor(color)
            (wholeCircle.background.mutate() as GradientDrawable)
                .setColor(color)
        } else {
            // In transparent mode the fills are replaced outright, while the outer ring keeps the
            // stroke set above.
            innerCircle.background = context.getDrawable(
                WatermarkDrawableIds.transparent_background
            )
            wholeCircle.background = context.getDrawable(
                WatermarkDrawableIds.transparent_background
            )
        }
    }

    fun setSelection(select: Boolean) {
        // INVISIBLE keeps the circle's layout space, so selecting a swatch does not shift its
        // neighbours.
        wholeCircle.visibility = if (select) View.INVISIBLE else View.VISIBLE
    }
}
