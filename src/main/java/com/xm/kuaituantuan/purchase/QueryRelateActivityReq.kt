/*
 * Paged query request where page number and size are required, while the supplier and activity
 * numbers may be null and activityNo defaults to null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryRelateActivityReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("supplier_user_no")
    val supplierUserNo: String?,
    @SerializedName("activity_no")
    val activityNo : String? = null
)
