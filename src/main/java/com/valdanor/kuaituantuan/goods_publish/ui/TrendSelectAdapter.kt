/*
 * Binds a list of strings into rows, with one row marked as selected, and reports row taps through
 * callback. updateItems copies the caller's list. A tap does not move the mark; it only sends
 * result code 1 with the tapped position.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts

class TrendSelectAdapter(
    private val context: Context,
    private val callback: ResultCallback<Bundle>
) : RecyclerView.Adapter<TitleCheckViewHolder>() {

    private val items = arrayListOf<String>()

    private var selectedPosition = 0

    override fun onBindViewHolder(holder: TitleCheckViewHolder, position: Int) {
        // If selectedPosition is outside 0 until items.size, for example -1, no row is marked.
        holder.bind(context, items[position], position == selectedPosition)
        holder.itemView.setOnClickListener { v ->
            onItemClick(position, v)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TitleCheckViewHolder {
        val view =
            LayoutInflater.from(context).inflate(FenveToLayouts.layoutTrendSelectItem, parent, false)
        return TitleCheckViewHolder(view)
    }

    private fun onItemClick(pos: Int, v: View) {
        val bundle = Bundle()
        bundle.putInt("key_select_trend_publish_mode", pos)
        callback.onResult(1, bundle)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * items is copied into the adapter's own list, so later changes to the caller's list do not
     * show until this is called again.
     */
    fun updateItems(items: List<String>, selectPos: Int) {
        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
        this.selectedPosition = selectPos
    }
}
