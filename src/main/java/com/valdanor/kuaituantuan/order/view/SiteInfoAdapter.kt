/*
 * Lists sites with a single selection and adds one footer row at index items.size.
 * SiteInfoViewHolder sends row clicks to the ResultReceiver. selectSite moves the tick, and
 * setAllChecked redraws only the footer, which is given !allChecked.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.service.SiteInfo
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import app.log3.OrderStateViewHolder

class SiteInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<SiteInfoItem>()

    private var receiver: ResultReceiver? = null

    private var allChecked: Boolean = true

    fun getSelectedSite() : SiteInfo? {
        // Returns the last ticked site, or null when none is ticked.
        return items.lastOrNull {it.checked == true}?.siteInfo
    }

    fun setAllChecked(checked: Boolean) {
        allChecked = checked
        // items.size is the footer's position, so only the footer rebinds.
        notifyItemChanged(items.size)
    }

    fun selectSite(position: Int) {
        // An out-of-range position is ignored. Otherwise exactly that row is ticked and all others
        // are cleared, which is why every row is redrawn.
        if (position in items.indices) {
            items.forEachIndexed { index, siteInfoItem ->
                siteInfoItem.checked = position == index
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(OrderLayoutIds.site_info_item, parent, false)
            SiteInfoViewHolder(view)
        } else {
            OrderStateViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SiteInfoViewHolder) {
            holder.bind(position, items[position], receiver)
        } else if (holder is OrderStateViewHolder) {
            holder.showStatus(!allChecked)
        }
    }

    override fun getItemCount(): Int {
        // The count is one more than items to make room for the footer, so an empty list still
        // shows it.
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the footer and type 0 a site row.
        return if (position == items.size) 1 else 0
    }

    fun setItems(itemList : List<SiteInfoItem>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    fun setReceiver(receiver: ResultReceiver?) {
        this.receiver = receiver
    }
}
