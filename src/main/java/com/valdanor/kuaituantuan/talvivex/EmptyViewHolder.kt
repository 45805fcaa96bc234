/*
 * Wraps an item view without caching any child views; it adds nothing beyond
 * RecyclerView.ViewHolder.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder (itemView:View) : RecyclerView.ViewHolder(itemView) {

}
