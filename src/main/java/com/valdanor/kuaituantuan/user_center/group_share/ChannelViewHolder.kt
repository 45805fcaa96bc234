/*
 * Holds the channel icon and channel label of one share-channel row, looked up once when the
 * holder is created and handed out through the two getters.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.user_center.ViewIds

class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val channelImage: ImageView = itemView.findViewById(ViewIds.channel_img)

    private val channelText: TextView = itemView.findViewById(ViewIds.channel_tv)

    fun getChannelImage(): ImageView {
        return channelImage
    }

    fun getChannelText(): TextView {
        return channelText
    }
}
