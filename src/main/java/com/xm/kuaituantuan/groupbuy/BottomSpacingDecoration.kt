/*
 * Gives every RecyclerView item, the last one included, an 8dp gap below it and no other inset.
 */
package com.xm.kuaituantuan.groupbuy

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DisplayAdapter

class BottomSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 设置底部间距
        val bottomSpacing = DisplayAdapter.dpToPx(8f)

        // set overwrites all four edges, so any earlier offsets on outRect are replaced.
        outRect.set(0, 0, 0, bottomSpacing)
    }
}
