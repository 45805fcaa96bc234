/*
 * Feeds a list of InfoSetItem rows into a RecyclerView and hands the view model and event handler
 * to each holder it creates. Rows of type 2 get the spec layout and all other rows get the default
 * layout. setData replaces the whole list and redraws every row, but it ignores null or empty
 * input, so the rows already shown stay in place.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import event.EventHandler

class InfoSetAdapter(
    private val viewModel: PublishDataViewModel,
    private val eventHandler: EventHandler?
) : RecyclerView.Adapter<InfoSetItemVH>() {

    private val items = mutableListOf<InfoSetItem>()

    override fun onBindViewHolder(holder: InfoSetItemVH, position: Int) {
        holder.bindData(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoSetItemVH {
        // Type 2 is the spec item
        val layoutId = if (viewType == 2) {
            FenveToLayouts.LAYOUT_SPEC
        } else {
            FenveToLayouts.LAYOUT_DEFAULT
        }
        return InfoSetItemVH(
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
            viewModel,
            eventHandler
        )
    }

    /**
     * Only the element references are copied, so changes made later to the same InfoSetItem
     * objects appear after the next redraw.
     */
    fun setData(data: List<InfoSetItem>?) {
        if (!data.isNullOrEmpty()) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The row's own type is the view type, and onCreateViewHolder turns it into a layout choice.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }
}
