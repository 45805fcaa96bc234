/*
 * Caches the title, icon and subtitle views of one settings row, so binding code can fill them
 * without searching the view tree again on each bind.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.goods_publish.R

class SettingItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView = view.findViewById<TextView>(R.id.item_tv_title)
    val iconView = view.findViewById<ImageView>( R.id.item_iv_icon)
    val subtitleView = view.findViewById<TextView>(R.id.sub_key)
}
