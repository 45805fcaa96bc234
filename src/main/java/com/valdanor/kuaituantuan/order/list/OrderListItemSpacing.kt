/*
 * Adds 12 dp of space below every item in a RecyclerView and none on the other sides, converting
 * dp to pixels.
 */
package com.valdanor.kuaituantuan.order.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.DisplayAdapter

class OrderListItemSpacing : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, DisplayAdapter.dpToPx(12.0f))
    }
}
