/*
 * Maps the status, ticket and url keys. A missing key keeps its constructor default, while an
 * explicit JSON null sets null because all three types are nullable.
 */
package com.valdanor.kuaituantuan.order.list.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class QueryOrderExportResponse(
        @SerializedName("status")
        val status: Int? = null,
        @SerializedName("ticket")
        var ticket: String? = "",
        @SerializedName("url")
        var url: String? = "") : Serializable
