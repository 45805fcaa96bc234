package com.xm.kuaituantuan.groupbuy

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.service.CaptDataItem

/**
 * Grid cells of a leader's business data: the formatted number (with its prefix, suffix and
 * unit) over the item's title.
 */
class CaptDataAdapter : RecyclerView.Adapter<CaptDataAdapter.CellHolder>() {

    private val items = ArrayList<CaptDataItem>()

    fun addAll(list: List<CaptDataItem>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
        val context = parent.context
        val cell = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val num = TextView(context).apply {
            textSize = 16f
            setTypeface(null, Typeface.BOLD)
            setTextColor(0xFF151516.toInt())
        }
        val title = TextView(context).apply {
            textSize = 12f
            setTextColor(0xFF666666.toInt())
        }
        cell.addView(num)
        cell.addView(title)
        return CellHolder(cell, num, title)
    }

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val item = items[position]
        holder.num.text = "${item.num_prefix ?: ""}${item.formatNum ?: ""}${item.num_suffix ?: ""}${item.base_unit ?: ""}"
        holder.title.text = item.title
    }

    class CellHolder(view: LinearLayout, val num: TextView, val title: TextView) : RecyclerView.ViewHolder(view)
}
