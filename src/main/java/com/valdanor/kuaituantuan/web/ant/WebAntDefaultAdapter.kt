/*
 * A RecyclerView adapter with a single layout: it shows a WebPageItem list in
 * WebCollectionViewHolder rows using the default item layout. Only one click listener exists, and
 * it is handed to each holder when that holder is created. Set it before the rows are built,
 * because existing holders keep the value they were given. refreshData replaces the whole list and
 * redraws every row.
 */
package com.valdanor.kuaituantuan.web.ant

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.web.ant.item.holder.WebCollectionViewHolder
import com.valdanor.kuaituantuan.web_ant.WebPageItem

class WebAntDefaultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<WebPageItem>()

    var itemClickListener: OnClickListener<WebPageItem>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WebCollectionViewHolder) {
            // The index is always valid here, since RecyclerView binds only positions below
            // items.size.
            val item = items[position]
            holder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(WebAntLayouts.itemDefault, parent, false)
        val holder = WebCollectionViewHolder(view)
        // If itemClickListener is null when the holder is built, that holder gets null.
        holder.setOnClickListener(itemClickListener)
        return holder
    }

    fun refreshData(data: List<WebPageItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // every item of this list uses the default item type
    override fun getItemViewType(position: Int): Int {
        return 20480
    }
}
