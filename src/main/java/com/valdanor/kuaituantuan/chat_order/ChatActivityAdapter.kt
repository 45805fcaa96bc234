/*
 * Feeds a RecyclerView with ChatActivityItem rows plus one trailing footer row at position
 * items.size. getItemViewType, onCreateViewHolder and onBindViewHolder must all agree that view
 * type 1 means the footer. setItems replaces the whole list. The receiver from setReceiver is
 * handed to each row when it binds, so rows bound before it is set carry null.
 */
package com.valdanor.kuaituantuan.chat_order

import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.service.ChatActivityItem

class ChatActivityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<ChatActivityItem> = ArrayList()
    private var showFooter = true
    private var receiver: ResultReceiver? = null

    fun getItem(position: Int): ChatActivityItem? {
        // Position items.size is the footer, so this returns null there instead of throwing.
        return if (position < items.size) items[position] else null
    }

    fun setShowFooter(showFooter: Boolean) {
        this.showFooter = showFooter
        // The footer always sits at adapter position items.size, so only that row is rebound.
        notifyItemChanged(items.size)
    }

    fun setItems(items: List<ChatActivityItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatActivityViewHolder) {
            holder.bind(items[position], position, receiver)
        } else if (holder is LoadMoreViewHolder) {
            // The footer reports load complete when the footer is turned off.
            holder.setLoadComplete(!showFooter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            // 尾部
            LoadMoreViewHolder(parent)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_chat_activity_item, parent, false)
            ChatActivityViewHolder(view)
        }
    }

    /**
     * The extra row is the footer, so an empty list still yields a count of 1.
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
