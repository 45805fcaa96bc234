/*
 * Text view that adds one drawable state, set from code, to its normal states, so a state-list
 * drawable or colour can react to it; the setter calls refreshDrawableState, which rebuilds the
 * states through onCreateDrawableState.
 */
package com.valdanor.kuaituantuan.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class StateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    var state: Int? = null
        set(value) {
            field = value
            refreshDrawableState()
        }

    /**
     * Asks super for one extra slot and merges the state into it; a null state reports only the
     * normal states.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray? {
        val state = state
        return if (state != null) {
            val newDrawableState = intArrayOf(state)
            View.mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + newDrawableState.size),
                newDrawableState
            )
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }
}
