/*
 * Gray config query: queryType is required, while the query-all flag, key list, activity number
 * and user number are all nullable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryKttGrayConfigReq(
        @SerializedName("query_type") val queryType: Int,
        @SerializedName("query_all") val queryAll: Boolean?,
        @SerializedName("key_list") val keyList: List<String>?,
        @SerializedName("activity_no") val activityNo: String?,
        @SerializedName("user_no") val userNo: String?
)
