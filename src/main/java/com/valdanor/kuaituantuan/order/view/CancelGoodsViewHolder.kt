/*
 * Holds the two text views of one cancel-goods row. They are looked up once when the holder is
 * created, and CancelInfoAdapter fills in the name and the count through the getters.
 */
package com.valdanor.kuaituantuan.order.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.order.OrderViewIds

class CancelGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val goodsNameTv: TextView = itemView.findViewById(OrderViewIds.cancel_goods_name_tv)
    private val goodsNumTv: TextView = itemView.findViewById(OrderViewIds.cancel_goods_num_tv)

    fun getGoodsNumView(): TextView {
        return goodsNumTv
    }

    fun getGoodsNameView(): TextView {
        return goodsNameTv
    }
}
