package com.xm.kuaituantuan.groupbuy

import android.view.ViewGroup
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import fi.FeedsHolder
import fi.FeedsItem

/**
 * One group buy of a paged group-buy list. Its row sends TrackerIds.GROUP_BUY_ITEM (row),
 * HELP_SELL (help-sell button), HELP_SELL_SHARE (share an existing help-sell copy) and
 * OWNER_PAGE (owner name) with this item.
 */
class ActivityData(val data: KttActivityInfo) : FeedsItem {
    override fun createHolder(parent: ViewGroup): FeedsHolder = GroupBuyRowHolder(
        parent,
        activity = { (it as ActivityData).data },
        rowEventId = TrackerIds.GROUP_BUY_ITEM,
        helpSellEventId = TrackerIds.HELP_SELL,
        shareEventId = TrackerIds.HELP_SELL_SHARE,
        ownerEventId = TrackerIds.OWNER_PAGE
    )
}
