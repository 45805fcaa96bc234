/*
 * Bans the user via the helper, then refreshes the list; a throw skips refreshing.
 */
package com.xm.kuaituantuan.groupbuy

import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper

internal suspend fun GroupBuyListFragmentV2.banHelpSellerJob(userNo: String) {
    KttGroupBuyHelper.banActivity(userNo)
    refresh()
}
