package com.valdanor.kuaituantuan.order

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DisplayAdapter

/**
 * Leaves a 0.5dp gap under every suggestion row but the last, so the list background shows as a
 * divider.
 */
internal class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.set(0, 0, 0, if (position < count - 1) DisplayAdapter.dpToPx(0.5f) else 0)
    }
}
