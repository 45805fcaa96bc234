/*
 * Looks up, once when the holder is created, the views of the price-setting row: two price-type
 * checkboxes, a nested list for price changes, and the edit and close controls, so binding code
 * can reach them directly.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.goods_publish.R

class PriceSettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val priceType0CheckBox: CheckBox = itemView.findViewById(R.id.price_type_0)

    val priceType2CheckBox: CheckBox = itemView.findViewById(R.id.price_type_2)
    val changePriceList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.change_price_list)
    val editView: View = itemView.findViewById(R.id.edit)
    val closeView: View = itemView.findViewById(R.id.close)
}
