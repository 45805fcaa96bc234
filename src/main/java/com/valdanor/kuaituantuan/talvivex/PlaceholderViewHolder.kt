/*
 * ViewHolder wrapping an item view, with no extra lookups or state.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
