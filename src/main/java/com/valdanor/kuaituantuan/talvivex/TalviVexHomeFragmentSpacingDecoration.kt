/*
 * Gives every item a 16 dp right offset and zero on the other sides, the base default. The home
 * fragment uses it for its horizontal follow strip.
 */
package com.valdanor.kuaituantuan.talvivex

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DisplayAdapter

class TalviVexHomeFragmentSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.right = DisplayAdapter.dpToPx(16f)
    }
}
