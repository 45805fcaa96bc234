/*
 * Carries one feed entry for the group-buy list and a mutable already-shown flag.
 */
package com.xm.kuaituantuan.groupbuy

import com.valdanor.kuaituantuan.data.service.KttCombinationActivityInfo

class GroupBuyFeedItem(
    val combination: KttCombinationActivityInfo?,
    val feedsSubTypeCode: Int?,
    val feedSn: String?,
    var hasShown: Boolean = false
)
