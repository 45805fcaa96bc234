/*
 * Paged request for one supplier's user number and an optional keyword; SerializedName maps each
 * property to a snake_case JSON key.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryHelpSaleActivityReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("supplier_user_no")
    val supplierUserNo: String?,
    @SerializedName("key_word")
    val keyWord: String? = null
)
