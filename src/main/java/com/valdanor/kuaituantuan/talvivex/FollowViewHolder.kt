/*
 * Holds the avatar, name and subtitle views of one follow row, looked up once when the holder is
 * created.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FollowViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    val avatarView: ImageView = view.findViewById(R.id.head)
    val name: TextView = view.findViewById(R.id.tv_name)
    val subtitleView: TextView = view.findViewById(R.id.tv_recent)
}
