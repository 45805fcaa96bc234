/*
 * Drives the group-management list. getItemViewType maps the placeholder to one layout and
 * everything else to the activity-row layout. Row listeners are handed to each
 * GroupBuyManageItemHolder when it is created, so their setters must run before the list first
 * lays out. setIxviLinItem replaces all rows with the placeholder, and setItems either replaces or
 * appends. updateData and removeData find a row by its activity number and touch only that
 * position.
 */
package com.xm.kuaituantuan.groupbuy

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.groupbuy.detail.EmptyViewHolder
import app.groupbuy.detail.GroupBuyManageItemHolder
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener

/**
 * Holds ActivityDisplayOptions rows and a single IxviLinItem placeholder in one untyped list, so
 * both kinds share positions.
 */
class KttGroupManageListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var clickListener: OnClickListener<ActivityDisplayOptions>? = null
    private var anchorClickListener: OnAnchorClickListener<ActivityDisplayOptions>? = null

    private var extraClickListener: OnClickListener<ActivityDisplayOptions>? = null

    private var secondaryClickListener: OnClickListener<ActivityDisplayOptions>? = null
    private var tertiaryClickListener: OnClickListener<ActivityDisplayOptions>? = null
    private var quaternaryClickListener: OnClickListener<ActivityDisplayOptions>? = null

    /**
     * Other code in the module can see this list. Changing it directly skips the notify calls that
     * the methods here make.
     */
    internal val items = mutableListOf<Any>()

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a IxviLinItem gets the data-row type.
        return when (items[position]) {
            is ActivityDisplayOptions -> TYPE_DATA_ITEM
            is IxviLinItem -> TYPE_HELP_SELL
            else -> TYPE_DATA_ITEM
        }
    }

    /**
     * Clears every activity row so that only the placeholder remains.
     */
    fun setIxviLinItem(data: IxviLinItem) {
        items.clear()
        items.add(data)
        notifyDataSetChanged()
    }

    fun setItems(data: List<ActivityDisplayOptions>, clearList: Boolean) {
        if (clearList) {
            items.clear()
        }
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Uses the same search as updateData. i counts every item, so it ends as the adapter position
     * of the first row with a matching activityNo. For example, with [A(no 5), B(no 6)] and data
     * no 6, i stops at 1 and B is removed. If nothing matches, i reaches items.size and nothing is
     * removed.
     */
    fun removeData(data: ActivityDisplayOptions) {
        var i = 0
        run breaking@{
            items.forEach {
                if (it !is ActivityDisplayOptions) {
                    // do nothing
                } else if (TextUtils.equals(data.activity.activityNo, it.activity.activityNo)) {
                    return@breaking
                }
                i++
            }
        }
        Log.i(TAG, "removeData， index:$i, itemList.size:${items.size}")
        if (i < items.size) {
            items.removeAt(i)
            // notifyItemRemoved updates just this position and shifts later rows up by one,
            // instead of redrawing the whole list.
            notifyItemRemoved(i)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An item of any other class gets a data-row holder but is left unbound.
        when (val data = items[position]) {
            is IxviLinItem -> {
                (holder as EmptyViewHolder).bindData(data)
            }
            is ActivityDisplayOptions -> {
                (holder as GroupBuyManageItemHolder).bindData(data)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            // The listener fields are read here, so a setter called later does not reach this
            // holder.
            TYPE_DATA_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.f_group_buy_item_layout, parent, false)
                val holder = GroupBuyManageItemHolder(view)
                holder.setOnClickListener(clickListener)
                holder.setAnchorClickListener(anchorClickListener)
                holder.setExtraClickListener(extraClickListener)
                holder.setSupplyOwnerClickListener(secondaryClickListener)
                holder.setShareClickListener(quaternaryClickListener)
                holder.setMoreClickListener(tertiaryClickListener)
                holder
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_placeholder, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    /**
     * Replaces the first activity row whose activityNo equals oldData's; TextUtils.equals treats
     * two nulls as equal. The placeholder also counts toward index, so index is the adapter
     * position. With no match, index equals items.size and nothing changes.
     */
    fun updateData(oldData: ActivityDisplayOptions, newData: ActivityDisplayOptions) {
        var index = 0
        run breaking@{
            items.forEach {
                if (it !is ActivityDisplayOptions) {
                    // do nothing
                } else if (TextUtils.equals(oldData.activity.activityNo, it.activity.activityNo)) {
                    return@breaking
                }
                index++
            }
        }
        Log.i(TAG, "updateData， index:$index, itemList.size:${items.size}")
        if (index < items.size) {
            items[index] = newData
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Like the other setters here, this only affects holders created after the call.
     */
    fun setTertiaryClickListener(tertiaryClickListener: OnClickListener<ActivityDisplayOptions>?) {
        this.tertiaryClickListener = tertiaryClickListener
    }

    fun setClickListener(clickListener: OnClickListener<ActivityDisplayOptions>?) {
        this.clickListener = clickListener
    }

    fun setQuaternaryClickListener(quaternaryClickListener: OnClickListener<ActivityDisplayOptions>?) {
        this.quaternaryClickListener = quaternaryClickListener
    }

    fun setSecondaryClickListener(secondaryClickListener: OnClickListener<ActivityDisplayOptions>?) {
        this.secondaryClickListener = secondaryClickListener
    }

    companion object {

        private const val TAG = "KttGroupManageListAdapter"
        /**
         * View type ids. They only need to differ from each other.
         */
        private const val TYPE_HELP_SELL = 2
        private const val TYPE_DATA_ITEM = 1

    }
}
