package com.xm.kuaituantuan.groupbuy

import com.valdanor.kuaituantuan.data.service.KttCombinationActivityInfo

/**
 * A combination feed (several group buys under one title) of a group-buy list.
 */
class CombinationFeedItem(
    val combination: KttCombinationActivityInfo?,
    val feedsSubTypeCode: Int?,
    val feedSn: String?
)
