/*
 * Carries a download's status, ticket and url, all mutable and required at construction.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

@Keep
class SupplyDownloadResp(
    var status: Int?,
    var ticket: String?,
    var url: String?
)
