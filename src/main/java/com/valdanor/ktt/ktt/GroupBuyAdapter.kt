/*
 * Shows KttActivityInfo rows in a RecyclerView and asks its owner for the next page through a
 * ResultReceiver. Callers fill the list with replaceItems or appendItems on the main thread. When
 * the row near the end is bound, the adapter sends one load request. loadMoreTriggered then blocks
 * further requests until outside code sets it back to false. While attached, a scroll listener
 * records the current scroll state.
 */
package com.valdanor.ktt.ktt

import android.os.ResultReceiver
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import kotlin.math.max

class GroupBuyAdapter(private val preloadCallback: ResultReceiver?)
    : RecyclerView.Adapter<KttInputGroupBuyItemHolder>() {
    private val items: MutableList<KttActivityInfo> = mutableListOf()

    /**
     * Set to true when a request is sent; only outside code can reset it to false, which re-arms
     * the next request.
     */
    var loadMoreTriggered = false

    /**
     * Latest scroll state written by scrollListener; it starts as idle.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * How many rows before the last one the preload row sits; see the check in onBindViewHolder.
     */
    private var preloadThreshold = 1 // 距列表末尾多少项时触发预加载

    private val scrollListener = object: androidx.recyclerview.widget.RecyclerView.OnScrollListener(){
        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
            scrollState = newState
        }
    }

    /**
     * Attach registers the listener and keeps the view; detach undoes both, so the adapter holds
     * no reference to a detached RecyclerView.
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
    fun appendItems(list: List<KttActivityInfo>?) {
        // Null or empty input returns before any notify call, so no empty range is reported.
        if (list == null) return

        if (list.isEmpty()) return

        // Taken before addAll so the notified range starts at the first new row: 10 existing plus
        // 5 new notifies (10, 5).
        val insertIndex = this.items.size
        items.addAll(list)
        notifyItemRangeInserted(insertIndex, list.size)
    }

    @MainThread
    fun replaceItems(list: List<KttActivityInfo>?) {
        // Null or empty input leaves the list cleared; loadMoreTriggered is left unchanged here.
        this.items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        // Full refresh, because old and new contents are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: KttInputGroupBuyItemHolder, position: Int) {
        holder.bindData(this.items[position])
        // The trigger row is preloadThreshold places before the last: with 20 items and a
        // threshold of 1 it is position 18, and with 1 or 2 items max clamps it to 0. Only binding
        // exactly that position fires.
        if (position == max(itemCount - 1 - preloadThreshold, 0) && !loadMoreTriggered) {
            loadMoreTriggered = true
            // send delivers code 9 with no Bundle to the receiver; with a null callback the flag
            // is still set, so nothing fires until reset.
            preloadCallback?.send(9, null)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KttInputGroupBuyItemHolder {
        // All rows share one holder type, so viewType is ignored.
        return KttInputGroupBuyItemHolder(parent)
    }

    companion object
}
