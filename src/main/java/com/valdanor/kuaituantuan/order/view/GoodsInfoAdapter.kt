/*
 * Backs the goods list in which rows are ticked and given a cancel count. GoodsInfoViewHolder
 * binds each row and reports clicks through the receiver given to setReceiver. The getters read
 * the ticked state and counts straight from items.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.order.OrderLayoutIds

class GoodsInfoAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<GoodsInfoItem>()

    private var receiver: ResultReceiver? = null

    fun getCheckedItems() : List<GoodsInfoItem> {
        // A null checked value counts as unticked here and in the other getters.
        return items.filter { it.checked == true }
    }

    fun getCheckedCount() : Int {
        return items.count { it.checked == true }
    }

    fun getItem(position: Int) : GoodsInfoItem? {
        return items.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(OrderLayoutIds.goods_info_item, parent, false)
        return GoodsInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is GoodsInfoViewHolder) {
            return
        }

        holder.bind(position, items[position], receiver)
        // Holders are recycled, so the split line is set on every bind and hidden only under the
        // last row.
        if (position == items.size - 1) {
            holder.getSplitLine().visibility = View.GONE
        } else {
            holder.getSplitLine().visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getCheckedNumTotal(): Int {
        // Sums checkedNum over ticked rows only, e.g. ticked rows with 2 and 3 plus an unticked
        // row with 4 give 5.
        return items.filter { it.checked == true }.sumOf { it.checkedNum }
    }

    fun setItems(itemList : List<GoodsInfoItem>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, item: GoodsInfoItem) {
        // item is not written into items; the row rebinds from what items already holds at that
        // position, and item travels only as the change payload.
        val payload = item

        notifyItemChanged(position, payload)
    }

    fun setReceiver(receiver: ResultReceiver?) {
        this.receiver = receiver
    }
}
