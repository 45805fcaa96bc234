/*
 * Shows a read-only list of CancelInfoItem entries, with one CancelGoodsViewHolder per row;
 * setItems replaces the whole list and redraws every row.
 */
package com.valdanor.kuaituantuan.order.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.order.OrderLayoutIds

class CancelInfoAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<CancelInfoItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(OrderLayoutIds.cancel_goods_item, parent, false)
        return CancelGoodsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one view type is ever created, so this guard just skips any other holder without
        // binding it.
        if (holder !is CancelGoodsViewHolder) {
            return
        }

        val item = items[position]
        holder.getGoodsNameView().text = item.goodsName ?: ""
        // Renders the count as a "cancel N items" label, e.g. checkedNum 3 gives 取消3件.
        holder.getGoodsNumView().text = "取消${item.checkedNum}件"
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(itemList : List<CancelInfoItem>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }
}
