/*
 * Holds one price row's container, price text and delete icon, looked up once per holder so
 * binding code can reuse them.
 */
package com.valdanor.kuaituantuan.raise_price

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val changePriceItem: View = itemView.findViewById<View>(R.id.change_price_item)
    val priceText: TextView = itemView.findViewById<TextView>(R.id.price_tv)
    val deleteImage: ImageView = itemView.findViewById<ImageView>(R.id.delete_img)
}
