package com.valdanor.kuaituantuan.widget.list

/**
 * An item that follows the view holders showing it: the adapter keeps these under the item's
 * stable id (observeId) and tells them when such a holder attaches to or detaches from the window.
 */
interface MultiTypeAdapter {
    fun observeId(): Long

    fun onHolderAttach(holder: BaseRecyclerViewHolder)

    fun onHolderDetach(holder: BaseRecyclerViewHolder)
}
