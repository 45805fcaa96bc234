/*
 * Footer row for a paged list that inflates the load-more layout. It switches between a spinner
 * while more pages may come and an end text once loading is complete.
 */
package com.valdanor.kuaituantuan.chat_order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LoadMoreViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(ResLayout.loadMoreItem, parent, false)) {

    val progressBar: ProgressBar = itemView.findViewById(ResId.loadingProgress)
    val footerView: View = itemView.findViewById(ResId.loadMoreFooter)
    val endText: TextView = itemView.findViewById(ResId.loadEndText)
    val placeholderView: View = itemView.findViewById(ResId.loadMorePlaceholder)

    fun setLoadComplete(isCompleted: Boolean) {
        // The placeholder is hidden in both branches, so any call replaces it with either the
        // spinner or the end text.
        placeholderView.visibility = View.GONE
        if (isCompleted) {
            progressBar.visibility = View.GONE
            endText.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.VISIBLE
            endText.visibility = View.GONE
        }
    }

}
