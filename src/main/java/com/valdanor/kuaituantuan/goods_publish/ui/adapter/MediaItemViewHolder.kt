/*
 * Holds the thumbnail, remove button and play icon views of one media item in a RecyclerView list,
 * looked up once when the holder is created so that binding needs no further lookups.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valdanor.kuaituantuan.goods_publish.R

class MediaItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(
        itemView
    ) {
    val playerIcon: ImageView
    val submitImage: ImageView
    val submitImageRemove: ImageView

    init {
        submitImage = itemView.findViewById(R.id.submit_image)
        submitImageRemove = itemView.findViewById(R.id.submit_image_remove)
        playerIcon = itemView.findViewById(R.id.iv_player_icon)
    }
}
