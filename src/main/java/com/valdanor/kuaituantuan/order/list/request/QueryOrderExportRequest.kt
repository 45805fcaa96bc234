/*
 * Carries one ticket string under the JSON key ticket, defaulting to empty rather than null.
 */
package com.valdanor.kuaituantuan.order.list.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class QueryOrderExportRequest(
        @SerializedName("ticket")
        var ticket: String? = ""
) : Serializable
