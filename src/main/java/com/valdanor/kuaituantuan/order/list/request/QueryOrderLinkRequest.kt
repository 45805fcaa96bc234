/*
 * Holds order filters under camelCase JSON keys, unlike the snake_case keys of the list request.
 */
package com.valdanor.kuaituantuan.order.list.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Text fields default to empty strings and ignoreInvalidOrder to false; only orderStatus and
 * keywordType default to null.
 */
@Keep
class QueryOrderLinkRequest(
        @SerializedName("orderStatus")
        var orderStatus: Int? = null,
        @SerializedName("keyword")
        var keyword: String? = "",
        @SerializedName("keywordType")
        var keywordType: Int? = null,
        @SerializedName("startDate")
        var startDate: String? = "",
        @SerializedName("endDate")
        var endDate: String? = "",
        @SerializedName("ignoreInvalidOrder")
        var ignoreInvalidOrder: Boolean? = false
) : Serializable
