/*
 * Shows RedPacketViewItem rows in a RecyclerView and asks its owner for more rows through a
 * ResultReceiver. Callers fill it with replaceItems or appendItems on the main thread. The row
 * near the end sends one request, and loadMoreTriggered stops repeats until outside code clears
 * it. While attached, a listener records the scroll state.
 */
package com.valdanor.ktt.ktt

import android.os.ResultReceiver
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class RedPacketAdapter(private val preloadCallback: ResultReceiver?): RecyclerView.Adapter<KttInputRedPacketItemHolder>() {
    /**
     * Rows in display order; position in onBindViewHolder indexes straight into this list.
     */
    private val items: MutableList<RedPacketViewItem> = mutableListOf()

    /**
     * Becomes true once a request is sent; nothing in this class sets it back to false.
     */
    var loadMoreTriggered = false

    /**
     * Updated by scrollListener on each scroll state change; starts as idle.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Distance from the last row at which preloading fires; 1 means the second-to-last row.
     */
    private var preloadThreshold = 1 // 距列表末尾多少项时触发预加载

    private val scrollListener = object: androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: androidx.recyclerview.widget.RecyclerView,
            newState: Int
        ) {
            scrollState = newState
        }
    }

    /**
     * Registers the listener and keeps the view; onDetachedFromRecyclerView removes both again.
     */
    override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollListener)
        this.recyclerView = null
    }

    @MainThread
    fun appendItems(list: List<RedPacketViewItem>?) {
        // Null or empty input returns early, so notifyItemRangeInserted is never called with size
        // 0.
        if (list == null) return

        if (list.isEmpty()) return

        // Read before addAll so it is the index of the first new row, for example 3 old plus 4 new
        // notifies (3, 4).
        val insertIndex = this.items.size
        items.addAll(list)
        notifyItemRangeInserted(insertIndex, list.size)
    }

    @MainThread
    fun replaceItems(list: List<RedPacketViewItem>?) {
        // Null or empty input ends with an empty list, and the full notify still runs.
        this.items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: KttInputRedPacketItemHolder, position: Int) {
        holder.bind(this.items[position])
        // With 10 items and a threshold of 1 the trigger is position 8; with 1 or 2 items it
        // clamps to 0. A row bound again after a reset fires again.
        if (position == max(itemCount - 1 - preloadThreshold, 0) && !loadMoreTriggered) {
            loadMoreTriggered = true
            // Sends result code 9 without a Bundle; a null callback still sets the flag.
            preloadCallback?.send(9, null)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KttInputRedPacketItemHolder {
        // One holder type for every row; viewType is unused.
        return KttInputRedPacketItemHolder(parent)
    }

    companion object
}
