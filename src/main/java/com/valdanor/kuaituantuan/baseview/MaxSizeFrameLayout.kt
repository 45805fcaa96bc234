/*
 * Caps the size of a FrameLayout. maxWidth and maxHeight are read in pixels from the
 * MaxSizeFrameLayout attributes and can also be set in code. onMeasure replaces the spec for each
 * axis whose maximum is positive with an AT_MOST spec of that size, then runs the normal measure.
 * A value of zero or less leaves the parent's spec for that axis untouched.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.valdanor.im.logger.Log

/**
 * 最大宽高
 **/
class MaxSizeFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var maxWidth = 0
    var maxHeight = 0

    init {
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        context.obtainStyledAttributes(attrs, R.styleable.MaxSizeFrameLayout).also { typedArray ->
            maxHeight = typedArray.getDimensionPixelOffset(R.styleable.MaxSizeFrameLayout_maxHeight, maxHeight)
            maxWidth = typedArray.getDimensionPixelOffset(R.styleable.MaxSizeFrameLayout_maxWidth, maxWidth)
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.d("MaxSizeFrameLayout", "max size ${maxWidth}x${maxHeight}")
        // The parent's spec is dropped rather than combined. For example, a maxWidth of 300px lets
        // the content measure up to 300px even when the parent offered only 200px.
        val finalWidthSpec = when {
            maxWidth > 0 -> {
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            }
            else -> {
                widthMeasureSpec
            }
        }
        val finalHeightSpec = when {
            maxHeight > 0 -> {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
            else -> {
                heightMeasureSpec
            }
        }
        super.onMeasure(finalWidthSpec, finalHeightSpec)
    }
}
