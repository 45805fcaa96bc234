/*
 * RecyclerView holder that keeps the ViewBinding whose root view it holds.
 */
package com.valdanor.ktt.ktt

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingViewHolder<T : ViewBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
