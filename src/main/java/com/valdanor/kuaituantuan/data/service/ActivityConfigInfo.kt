/*
 * Gson model of an activity's market type, group size and auto-grouping flag.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields absent from the JSON read as null, not zero or false.
 */
@Keep
class ActivityConfigInfo(
    @SerializedName("market_type")
    var marketType: Int?,
    @SerializedName("group_num")
    var groupNum: Int?,
    @SerializedName("is_auto_group")
    var isAutoGroup: Boolean?,
) : Serializable
