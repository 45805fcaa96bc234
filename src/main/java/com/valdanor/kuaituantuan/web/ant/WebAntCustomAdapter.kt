/*
 * A RecyclerView adapter that keeps its own copy of a WebPageItem list and shows every entry with
 * the same custom layout in a WebPageViewHolder. The three public listeners are copied into each
 * holder only when that holder is created, so set them before the list first lays out its rows.
 * Assigning a listener later does not reach holders that already exist. refreshData swaps the
 * whole list and redraws every row.
 */
package com.valdanor.kuaituantuan.web.ant

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.web.ant.item.holder.WebPageViewHolder
import com.valdanor.kuaituantuan.web_ant.WebPageItem

class WebAntCustomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled only through refreshData; getItemCount and onBindViewHolder both read this list.
     */
    private val items = mutableListOf<WebPageItem>()

    var itemClickListener: OnClickListener<WebPageItem>? = null
    var anchorClickListener: OnAnchorClickListener<WebPageItem>? = null
    var extraClickListener: OnClickListener<WebPageItem>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WebPageViewHolder) {
            // position stays within range because RecyclerView only binds positions below
            // getItemCount.
            val item = items[position]
            holder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(WebAntLayouts.itemCustom, parent, false)
        val holder = WebPageViewHolder(view)
        // The current value is captured now; if it is null, the holder gets null for this
        // listener.
        holder.setOnClickListener(itemClickListener)
        holder.setAnchorClickListener(anchorClickListener)
        holder.setExtraClickListener(extraClickListener)
        return holder
    }

    fun refreshData(data: List<WebPageItem>) {
        // Clearing before adding replaces the whole list, so passing an empty list leaves the
        // adapter showing no rows.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // every item of this list uses the custom item type
    override fun getItemViewType(position: Int): Int {
        return 20481
    }
}
