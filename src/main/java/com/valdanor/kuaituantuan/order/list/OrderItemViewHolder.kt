/*
 * Looks up the four views of one list row once, when the holder is built, so the adapter's bind
 * step can set the row's size, name, time and check mark directly.
 */
package com.valdanor.kuaituantuan.order.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView
import com.valdanor.kuaituantuan.order.OrderViewIds

class OrderItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val container: View = itemView.findViewById(OrderViewIds.item_container)
    val nameText: TextView = itemView.findViewById(OrderViewIds.item_name)
    val timeText: DrawableSizeTextView = itemView.findViewById(OrderViewIds.item_time)
    val checkedImg: ImageView = itemView.findViewById(OrderViewIds.iv_checked)

}
