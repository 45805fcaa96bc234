/*
 * Holds the price text view of one RecyclerView row, found once at construction so the adapter can
 * set the price on each bind.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdanor.kuaituantuan.goods_publish.R

internal class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(
    itemView
) {
    val priceTv: TextView

    init {
        priceTv = itemView.findViewById(R.id.price_tv)
    }
}
