package com.valdanor.kuaituantuan.order.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import display.DisplayUtils

class OrderListItemSpacing : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only a 12dp bottom gap is added, so the last item gets one too.
        outRect.set(0, 0, 0, DisplayUtils.dip2px(12.0f))
    }
}
