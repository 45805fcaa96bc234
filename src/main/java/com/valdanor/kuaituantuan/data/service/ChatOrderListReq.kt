/*
 * Paged request body for chat order lists, giving page, page size, user type, and host and visitor
 * user numbers.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unset paging fields stay null while user numbers default to empty strings; by default Gson omits
 * the nulls but sends the empty strings.
 */
@Keep
class ChatOrderListReq(
    @SerializedName("page")
    val pageNo: Int? = null,
    @SerializedName("size")
    val pageSize: Int? = null,
    @SerializedName("user_type")
    val userType: Int? = null,
    @SerializedName("host_user_no")
    val hostUserNo: String? = "",
    @SerializedName("visitor_user_no")
    val visitorUserNo: String? = ""
) : Serializable
