/*
 * Holds only a count from the total key, which is null when absent.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

class PurchaseOrderNumsResponse(
        @SerializedName("total")
        var total: Int? = null
) : BaseResponse()
