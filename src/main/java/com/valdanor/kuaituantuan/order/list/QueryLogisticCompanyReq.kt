/*
 * Request body carrying a tracking number and collection activity number.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep

@Keep
class QueryLogisticCompanyReq(
    val track_no: String,
    val collection_activity_no: String
)
