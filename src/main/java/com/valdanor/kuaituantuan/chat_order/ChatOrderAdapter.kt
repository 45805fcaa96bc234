/*
 * Feeds a RecyclerView with ChatOrderItem rows followed by a single footer row at position
 * items.size, marked by view type 1. setItems swaps in a new list and redraws everything.
 * setShowFooter rebinds only the footer. Each data row gets the receiver and a flag telling
 * whether it is the final data row.
 */
package com.valdanor.kuaituantuan.chat_order

import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.service.ChatOrderItem

class ChatOrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<ChatOrderItem> = ArrayList()
    private var showFooter = true
    private var receiver: ResultReceiver? = null

    fun getItem(position: Int): ChatOrderItem? {
        // Returns null for the footer position or any index past the data.
        return if (position < items.size) items[position] else null
    }

    fun setShowFooter(showFooter: Boolean) {
        this.showFooter = showFooter
        // The footer's position equals items.size, so this rebinds just the footer.
        notifyItemChanged(items.size)
    }

    fun setItems(items: List<ChatOrderItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatOrderViewHolder) {
            // The last data row is items.size - 1, not the footer. Example: with 3 items, position
            // 2 gets true.
            holder.bind(position, items[position], receiver, position == items.size - 1)
        } else if (holder is LoadMoreViewHolder) {
            holder.setLoadComplete(!showFooter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            // 尾部
            LoadMoreViewHolder(parent)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_chat_order_item, parent, false)
            ChatOrderViewHolder(view)
        }
    }

    /**
     * One extra slot for the footer, so an empty list still shows it.
     */
    override fun getItemCount(): Int {
        // 尾部
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == items.size) {
            // 尾部
            1
        } else {
            0
        }
    }

    fun setReceiver(receiver: ResultReceiver?) {
        this.receiver = receiver
    }
}
