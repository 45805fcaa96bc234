/*
 * Paging request mapped to page_no and page_size; unlike PushOrderPurchaseReq, it is not
 * Serializable.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryPurchaseDataReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int
)
