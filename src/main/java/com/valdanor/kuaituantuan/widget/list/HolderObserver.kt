package com.valdanor.kuaituantuan.widget.list

import androidx.recyclerview.widget.RecyclerView

/**
 * Follows one view holder: attached to a RecyclerView, detached from its adapter, destroyed.
 */
interface HolderObserver {
    fun onAttach(recyclerView: RecyclerView)

    fun onDetach(holder: BaseRecyclerViewHolder)

    fun onDestroy()
}
