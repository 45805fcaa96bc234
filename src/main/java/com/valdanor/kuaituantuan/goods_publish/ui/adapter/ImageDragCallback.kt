/*
 * Handles drag-to-reorder for the image list of ImageListAdapter. ItemTouchHelper calls
 * getMovementFlags to get the allowed directions, onSelectedChanged to enlarge the picked cell and
 * hide its remove button, onMove while the finger travels, and clearView when the cell is dropped.
 * onMove reorders imageAdapter.items in place with adjacent swaps, so the data keeps the order
 * shown on screen. clearView restores the cell and schedules a full refresh. A position for which
 * isAddItemPosition is true is never decorated or moved.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import java.util.Collections

class ImageDragCallback constructor(private val imageAdapter: ImageListAdapter) :
    ItemTouchHelper.Callback() {

    companion object {
        /**
         * Posted from clearView, so the full rebind runs after ItemTouchHelper has finished
         * resetting the dropped view.
         */
        private fun notifyAdapterChanged(callback: ImageDragCallback) {
            callback.imageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * With long press off, a drag starts only when ItemTouchHelper.startDrag is called for a
     * holder.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        // Returns before super is called, so a cell at an add-item position gets no selection
        // handling at all; a null holder passes a null position here.
        if (imageAdapter.isAddItemPosition(viewHolder?.adapterPosition)) {
            return
        }
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.run {
                scaleX = 1.2f
                scaleY = 1.2f
            }
            if (viewHolder is MediaItemViewHolder) {
                viewHolder.submitImageRemove.visibility = View.INVISIBLE
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.run {
            scaleX = 1.0f
            scaleY = 1.0f
        }
        if (viewHolder is MediaItemViewHolder) {
            viewHolder.submitImageRemove.visibility = View.VISIBLE
        }

        // Handler() uses the current thread's looper, so the refresh runs as a later message
        // rather than inside clearView.
        Handler().post {
            notifyAdapterChanged(this)
        }
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val listDragFlag =
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val gridDragFlag =
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // Grids allow moves in all four directions, linear lists only sideways. Swiping is
        // disabled, and onSwiped ignores swipes.
        val flag = if (recyclerView.layoutManager is GridLayoutManager) {
            gridDragFlag
        } else {
            listDragFlag
        }
        return makeMovementFlags(flag, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (imageAdapter.isAddItemPosition(viewHolder.adapterPosition)) {
            return false
        }
        // Example: dragging from 1 to 3 swaps (1,2) and then (2,3), which carries the dragged
        // image to index 3 while the two between shift back by one; dragging from 3 to 1 swaps
        // (3,2) and then (2,1).
        val positionStart = viewHolder.adapterPosition
        val positionEnd = target.adapterPosition
        PLog.i("ImageListAdapter", "fromPosition: $positionStart, toPosition: $positionEnd")
        recyclerView.adapter?.let {
            val items = imageAdapter.items
            if (positionStart < positionEnd) {
                // A forward move whose target is the adapter's last position is skipped, so
                // nothing is placed after the final item, yet true is still returned.
                if (positionEnd < it.itemCount - 1) {
                    for (i in positionStart until positionEnd) {
                        Collections.swap(items, i, i + 1)
                    }
                    imageAdapter.notifyItemMoved(positionStart, positionEnd)
                }
            } else {
                for (i in positionStart downTo (positionEnd + 1)) {
                    Collections.swap(items, i, i - 1)
                }
                imageAdapter.notifyItemMoved(positionStart, positionEnd)
            }
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // do nothing.
    }
}
