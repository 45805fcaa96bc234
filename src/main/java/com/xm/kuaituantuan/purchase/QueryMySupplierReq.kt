/*
 * Serializable paged request with an optional keyword sent under the key keyword; keyword is var,
 * so it can change after construction.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class QueryMySupplierReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("keyword")
    var keyword: String? = null
) : Serializable
