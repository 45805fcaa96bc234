package com.xm.kuaituantuan.groupbuy

import android.view.ViewGroup
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import fi.FeedsHolder
import fi.FeedsItem

/**
 * One group buy of a ranking list, with its place in the list (starting at 1). Its row sends
 * ClickId.activityDetail (row), ixviLin (help-sell button) and ixviLinAlbum (owner name).
 */
class RankingGroupBuyItem(val activityData: KttActivityInfo, val rank: Int) : FeedsItem {
    override fun createHolder(parent: ViewGroup): FeedsHolder = GroupBuyRowHolder(
        parent,
        activity = { (it as RankingGroupBuyItem).activityData },
        rank = { (it as RankingGroupBuyItem).rank },
        rowEventId = ClickId.activityDetail,
        helpSellEventId = ClickId.ixviLin,
        shareEventId = 0,
        ownerEventId = ClickId.ixviLinAlbum
    )
}
