/*
 * Wraps an item-move event as a function applied to each AdapterDataObserver.
 */
package com.valdanor.kuaituantuan.widget.list

import androidx.recyclerview.widget.RecyclerView

internal class NotifyItemMoved(val fromPosition: Int, val toPosition: Int, val itemCount: Int) :
        (RecyclerView.AdapterDataObserver) -> Unit {

    override fun invoke(t: RecyclerView.AdapterDataObserver) {
        t.onItemRangeMoved(fromPosition, toPosition, itemCount)
    }
}
