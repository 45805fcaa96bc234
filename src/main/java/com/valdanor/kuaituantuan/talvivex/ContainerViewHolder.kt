/*
 * Row holder that looks up its LinearLayout container once, when the holder is built.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

class ContainerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val containerLayout = itemView.findViewById<LinearLayout>(IdRes.containerLayout)
}
