/*
 * Caches a fold row's title text and icon image, looked up once so binding code can set them on
 * each reuse.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class FoldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleText = itemView.findViewById<TextView>(R.id.tvMomentPopup)
    val iconImage = itemView.findViewById<ImageView>(R.id.tvMomentNoData)
}
