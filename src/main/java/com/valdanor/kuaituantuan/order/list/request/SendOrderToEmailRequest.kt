/*
 * Holds the same camelCase order filters as the link query request plus an email address, in a
 * serializable body.
 */
package com.valdanor.kuaituantuan.order.list.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each String field, emailAddress included, defaults to empty and ignoreInvalidOrder to false; the
 * two Int filters start as null.
 */
@Keep
class SendOrderToEmailRequest(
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
        var ignoreInvalidOrder: Boolean? = false,
        @SerializedName("emailAddress")
        var emailAddress: String? = ""
) : Serializable
