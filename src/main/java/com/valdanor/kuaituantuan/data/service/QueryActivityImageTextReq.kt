/*
 * Image-text query for one activity with type codes, a platform string and a fans-card filter
 * flag; all fields nullable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryActivityImageTextReq(
    @SerializedName("activity_no")
    val activityNo: String?,
    @SerializedName("type_list")
    val typeList: List<Int>?,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("filter_fans_card")
    val filterFansCard: Boolean?
)
