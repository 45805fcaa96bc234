package com.xm.kuaituantuan.groupbuy

import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper

private suspend fun GroupBuyListFragmentV2.switchCollection(data: ActivityDisplayOptionsV2) {
    // Only toggles; unlike banHelpSeller, no refresh follows.
    KttGroupBuyHelper.toggleBookmark(data.activity)
}
