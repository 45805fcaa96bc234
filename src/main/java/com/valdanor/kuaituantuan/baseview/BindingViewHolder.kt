/*
 * Wraps a view binding in a RecyclerView holder whose item view is the binding's root.
 */
package com.valdanor.kuaituantuan.baseview

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingViewHolder<T : ViewBinding>(val binding: T) :
    RecyclerView.ViewHolder(binding.root)
