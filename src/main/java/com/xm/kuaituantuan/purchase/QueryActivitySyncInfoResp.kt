/*
 * Wraps a nullable list of PurchasedActivityInfo that defaults to an empty list.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

@Keep
class QueryActivitySyncInfoResp(
    var purchased_activity_info: List<PurchasedActivityInfo>? = emptyList()
)
