/*
 * Toggles the bookmark of the item's activity via the shared helper; no list refresh follows.
 */
package com.xm.kuaituantuan.groupbuy

import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper

internal suspend fun GroupBuyListFragmentV2.collectActivityJob(data: ActivityDisplayOptionsV2) {
    KttGroupBuyHelper.toggleBookmark(data.activity)
}
