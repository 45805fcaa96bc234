package com.xm.kuaituantuan.groupbuy

import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper

/**
 * Runs only after banActivity returns, so the reload sees the ban.
 */
private suspend fun GroupBuyListFragmentV2.banHelpSeller(userNo: String) {
    KttGroupBuyHelper.banActivity(userNo)
    refresh()
}
