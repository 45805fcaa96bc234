/*
 * Backs a RecyclerView whose rows come from one untyped list that can mix activity rows, feed
 * entries and single placeholder, guide or refresh markers. getItemViewType picks a view type from
 * each item's runtime class. onCreateViewHolder inflates the matching layout and hands the holder
 * whatever listeners are stored at that moment. onBindViewHolder then casts the holder back by the
 * item's class. The listener setters therefore have to run before the first holders are created.
 * The single-item setters replace the whole list, setItems can also append, and updateData swaps
 * one activity row in place.
 */
package com.xm.kuaituantuan.groupbuy

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.groupbuy.detail.EmptyViewHolder
import app.groupbuy.detail.GroupBuyDetailItemHolderV2
import app.groupbuy.detail.PlaceholderViewHolder
import app.groupbuy.detail.RankingViewHolder
import app.groupbuy.detail.RefreshViewHolder
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener

class GroupBuyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var clickListener: OnClickListener<ActivityDisplayOptionsV2>? = null
    private var anchorClickListener: OnAnchorClickListener<ActivityDisplayOptionsV2>? = null

    private var extraClickListener: OnClickListener<ActivityDisplayOptionsV2>? = null
    private var shareClickListener: OnClickListener<ActivityDisplayOptionsV2>? = null
    private var joinClickListener: OnClickListener<ActivityDisplayOptionsV2>? = null
    private var inviteClickListener: OnClickListener<ActivityDisplayOptionsV2>? = null

    private var feedClickListener: OnClickListener<GroupBuyFeedItem>? = null

    private var guideClickListener: OnClickListener<ActivityDisplayOptionsV2>? = null

    private var netErrorClickListener: OnClickListener<EmptyMarker>? = null

    /**
     * Mixed rows in display order. The item's class, not a stored flag, decides its view type.
     */
    private val items = mutableListOf<Any>()

    override fun getItemViewType(position: Int): Int {
        // Unmatched classes, EmptyMarker among them, all map to TYPE_REFRESH.
        return when (items[position]) {
            is ActivityDisplayOptionsV2 -> TYPE_DATA_ITEM
            is GroupBuyFeedItem -> TYPE_RANKING
            is IxviLinItem -> TYPE_HELP_SELL
            is ActionButton -> TYPE_GUIDE
            else -> TYPE_REFRESH
        }
    }

    /**
     * Drops every existing row and shows only this one item. The guide and net-error setters below
     * do the same with their own item.
     */
    fun setIxviLinItem(data: IxviLinItem) {
        items.clear()
        items.add(data)
        notifyDataSetChanged()
    }

    fun setGuideItem(data: ActionButton) {
        items.clear()
        items.add(data)
        notifyDataSetChanged()
    }

    fun setNetErrorItem(data: EmptyMarker) {
        items.clear()
        items.add(data)
        notifyDataSetChanged()
    }

    /**
     * With clearList false, the new rows are appended after the current ones. Either way the whole
     * list is redrawn through notifyDataSetChanged.
     */
    fun setItems(data: List<Any>, clearList: Boolean) {
        if (clearList) {
            items.clear()
        }
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on onCreateViewHolder having built the holder for the same item class. An
        // item of any class not listed here gets a refresh holder but is not bound.
        when (val data = items[position]) {
            is GroupBuyFeedItem -> {
                (holder as RankingViewHolder).bindData(data)
            }
            is ActivityDisplayOptionsV2 -> {
                (holder as GroupBuyDetailItemHolderV2).bindData(data)
            }
            is IxviLinItem -> {
                (holder as EmptyViewHolder).bindData(data)
            }
            is ActionButton -> {
                (holder as PlaceholderViewHolder).bindData(data)
            }
            is EmptyMarker -> {
                (holder as RefreshViewHolder).bindData(data)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_RANKING -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.f_gruop_buy_ranking_item, parent, false)
                // The feed listener is read now, so a later setFeedClickListener call does not
                // reach holders that already exist.
                RankingViewHolder(view).apply {
                    setOnClickListener(feedClickListener)
                }
            }
            TYPE_DATA_ITEM -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.f_group_buy_item_layout_v2, parent, false)
                // Each stored listener field is passed to the holder setter on its line. A field
                // that is still null hands that setter null.
                GroupBuyDetailItemHolderV2(view).apply {
                    setOnClickListener(clickListener)
                    setAnchorClickListener(anchorClickListener)
                    setExtraClickListener(extraClickListener)
                    setEditToIxviLinListener(shareClickListener)
                    setShareIxviLinListener(inviteClickListener)
                    setOneKeyIxviLinListener(joinClickListener)
                    setBoundListener(guideClickListener)
                }
            }
            TYPE_GUIDE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_placeholder_with_width, parent, false)
                PlaceholderViewHolder(view)
            }
            TYPE_HELP_SELL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_placeholder, parent, false)
                EmptyViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_refresh, parent, false)
                RefreshViewHolder(view).apply {
                    setOnClickListener(netErrorClickListener)
                }
            }
        }
    }

    /**
     * Finds the first activity row whose activityNo equals oldData's and replaces it with newData.
     * index counts every item, not only activity rows, so it is the adapter position. For example,
     * with [feed, A(no 1), B(no 2)] and oldData no 2, it stops at 2. TextUtils.equals also matches
     * two null numbers. With no match, index ends at items.size and nothing changes.
     */
    fun updateData(oldData: ActivityDisplayOptionsV2, newData: ActivityDisplayOptionsV2) {
        var index = 0
        // The labelled run lets return@breaking leave forEach early, acting as a break.
        run breaking@{
            items.forEach {
                if (it !is ActivityDisplayOptionsV2) {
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
            // Only that one position is rebound, unlike the setters that redraw everything.
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This and the other listener setters take effect only for holders created afterwards; see
     * onCreateViewHolder.
     */
    fun setFeedClickListener(feedClickListener: OnClickListener<GroupBuyFeedItem>?) {
        this.feedClickListener = feedClickListener
    }


    fun setGuideClickListener(clickListener: OnClickListener<ActivityDisplayOptionsV2>?) {
        this.guideClickListener = clickListener
    }

    fun setExtraClickListener(clickListener: OnClickListener<ActivityDisplayOptionsV2>?) {
        this.extraClickListener = clickListener
    }

    fun setClickListener(clickListener: OnClickListener<ActivityDisplayOptionsV2>?) {
        this.clickListener = clickListener
    }

    fun setJoinClickListener(joinClickListener: OnClickListener<ActivityDisplayOptionsV2>?) {
        this.joinClickListener = joinClickListener
    }

    fun setInviteClickListener(inviteClickListener: OnClickListener<ActivityDisplayOptionsV2>?) {
        this.inviteClickListener = inviteClickListener
    }

    fun setShareClickListener(shareClickListener: OnClickListener<ActivityDisplayOptionsV2>?) {
        this.shareClickListener = shareClickListener
    }

    fun setAnchorClickListener(anchorClickListener: OnAnchorClickListener<ActivityDisplayOptionsV2>?) {
        this.anchorClickListener = anchorClickListener
    }

    fun setNetErrorClickListener(clickListener: OnClickListener<EmptyMarker>?) {
        this.netErrorClickListener = clickListener
    }

    companion object {

        private const val TAG = "GroupBuyListAdapter"
        /**
         * View type ids. They only need to differ from one another.
         */
        private const val TYPE_REFRESH = 5
        private const val TYPE_RANKING = 2
        private const val TYPE_HELP_SELL = 3
        private const val TYPE_DATA_ITEM = 1
        private const val TYPE_GUIDE = 4

    }
}
