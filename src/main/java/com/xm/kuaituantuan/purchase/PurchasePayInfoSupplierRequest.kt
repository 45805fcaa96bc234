/*
 * Pairs a supplier number with its activity node requests; both default to empty values but may
 * still be set to null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

@Keep
class PurchasePayInfoSupplierRequest(
    var supplier_user_no: String? = "",
    var activity_node_request_list: List<ActivityNodeRequest>? = listOf(),
)
