/*
 * Shows a list of operation entries, each drawn with the icon and name resources of its
 * OperateItemType. A tapped entry's type is reported to the OnOperateListener. setItems replaces
 * the whole list and rebinds it, and ClickThrottle filters taps before they reach the listener.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.user_center.LayoutRes2

@SuppressLint("NotifyDataSetChanged")
internal class OperateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnOperateListener {
        fun onOperate(itemType: OperateItemType)
    }

    private var items = mutableListOf<OperateItemWrapper>()
    var listener : OnOperateListener ?= null

    /**
     * Drops the tap when ClickThrottle.isWithinGap(800) returns true, and does nothing when no
     * listener is set.
     */
    private fun onItemClick(item: OperateItemWrapper, view: View) {
        if (ClickThrottle.isWithinGap(800)) {
            return
        }
        listener?.onOperate(item.type)
    }

    fun setItems(items: List<OperateItemWrapper>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChannelViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(LayoutRes2.fragment_operate_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is ChannelViewHolder) {
            holder.getChannelImage().setImageResource(item.type.imgId)
            holder.getChannelText().text = AppContextHolder.getContext().getString(item.type.nameId)
            // The click listener is reset on each bind, so a recycled holder reports the item it
            // now shows.
            holder.itemView.setOnClickListener {
                onItemClick(item, it)
            }
        }
    }

}
