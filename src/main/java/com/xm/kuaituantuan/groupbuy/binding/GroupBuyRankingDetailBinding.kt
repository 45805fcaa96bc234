/*
 * Fills a GroupBuyRankingViewHolder from a CombinationFeedItem. It sets a click that reports the
 * item under TrackerIds.COMBINATION_DETAIL, writes the header icon, title and link title from
 * activityInfo, and then fills three fixed image, title and content slots from the first three
 * list entries. Entries past the third are never shown. The item is flagged as bound only after
 * every slot has been written.
 */
package com.xm.kuaituantuan.groupbuy.binding

import android.view.View
import com.xm.kuaituantuan.groupbuy.CombinationFeedItem
import com.xm.kuaituantuan.groupbuy.TrackerIds
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding
import vb.GroupBuyRankingViewHolder

@ItemBindClass(collectionTag = "ktt_default")
class GroupBuyRankingDetailBinding :
    BaseBinding<GroupBuyRankingViewHolder, CombinationFeedItem>() {

    override fun bindData(
        viewHolder: GroupBuyRankingViewHolder,
        data: CombinationFeedItem
    ) {
        val activityInfo = data.activityInfo
        // The lambda captures this bind's data, so the click reports the item bound here rather
        // than looking it up by adapter position.
        viewHolder.setOnClick(ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, clickView: View ->
            holder.performItemChildClick(
                clickView,
                TrackerIds.COMBINATION_DETAIL,
                data
            )
        })
        // A null activityInfo passes null to each header setter and to every slot below.
        viewHolder.setIcon(activityInfo?.icon)
        viewHolder.setTitle(activityInfo?.title)
        viewHolder.setLinkTitle(activityInfo?.linkTitle)
        // Only the first three items have a slot in the layout; a missing item clears its slot
        (0..2).forEach { index ->
            val combinationItem = activityInfo?.list?.getOrNull(index)
            // Example: with a two-entry list, indexes 0 and 1 get entries, and getOrNull turns
            // index 2 into null instead of throwing, so slot three gets null image, title and
            // content.
            when (index) {
                0 -> {
                    viewHolder.setFirstImage(combinationItem?.image)
                    viewHolder.setFirstTitle(combinationItem?.title)
                    viewHolder.setFirstContent(combinationItem?.content)
                }

                1 -> {
                    viewHolder.setSecondImage(combinationItem?.image)
                    viewHolder.setSecondTitle(combinationItem?.title)
                    viewHolder.setSecondContent(combinationItem?.content)
                }

                2 -> {
                    viewHolder.setThirdImage(combinationItem?.image)
                    viewHolder.setThirdTitle(combinationItem?.title)
                    viewHolder.setThirdContent(combinationItem?.content)
                }
            }
        }
        // Set on every bind, including when activityInfo is null and all slots were cleared.
        data.isBound = true
    }
}
