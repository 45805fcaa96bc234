/*
 * Paged group member query; groupId, page number and size are required, while the type and keyword
 * filters may be null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryGroupMemberReq(
        @SerializedName("group_id")
        val groupId: String,
        @SerializedName("page_number")
        val pageNumber: Int,
        @SerializedName("page_size")
        val pageSize: Int,
        @SerializedName("type")
        val type: Int?,
        @SerializedName("keywords")
        val keywords: String?
)
