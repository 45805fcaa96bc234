/*
 * A FrameLayout that holds a vertical offset from setVerticalOffset and applies it again after
 * each layout pass.
 */
package com.valdanor.kuaituantuan.baseview.appbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import view.offset.VerticalOffsetTarget

class OffsetFrameLayout @JvmOverloads constructor(
    ctx: Context, attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(ctx, attributeSet, defStyle), VerticalOffsetTarget {

    private var offset = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        offsetTopAndBottom(offset)
    }

    override fun setVerticalOffset(verticalOffset: Int) {
        // Only stored here; the view moves at its next layout, counted from the freshly laid-out
        // position.
        offset = verticalOffset
    }
}
