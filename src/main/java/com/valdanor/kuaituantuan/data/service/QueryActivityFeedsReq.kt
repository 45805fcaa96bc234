/*
 * Request naming one activity and a uin, serialized under snake_case keys via Gson.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryActivityFeedsReq(
        @SerializedName("activity_no")
        val activityNo: String?,
        @SerializedName("uin")
        val uin: String?
)
