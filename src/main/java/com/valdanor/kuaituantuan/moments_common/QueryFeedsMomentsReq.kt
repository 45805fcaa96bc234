/*
 * Gson builds the body of a paged feed query from a last_row_key string, a limit of 20 and a
 * feeds_show_type of 0 unless callers override them.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryFeedsMomentsReq(
    @SerializedName("last_row_key")
    val key: String = "",
    @SerializedName("limit")
    val limit: Int = 20,
    @SerializedName("feeds_show_type")
    val type: Int = 0
)
