/*
 * Moments feed request: a row key, a limit of 20 by default, a show type of 0 by default, and
 * optional uins to skip.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryFeedsMomentsReq(

        @SerializedName("last_row_key")
        val key: String = "",

        @SerializedName("limit")
        val limit: Int = 20,

        @SerializedName("feeds_show_type")
        val type: Int = 0,

        @SerializedName("skip_uin_list")
        val skipUinList: List<String>? = null
)
