/*
 * Serializable paging request whose properties map to the JSON keys page_no and page_size; both
 * are required and non-null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PushOrderPurchaseReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int
) : Serializable
