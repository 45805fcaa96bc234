/*
 * Gson model for one page of activity feeds, holding the activity list and the separate count read
 * from the total key.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo

class ActivityFeedsResponse(
    @SerializedName("activity_feeds")
    val activityFeeds: List<KttActivityInfo>? = null,
    @SerializedName("total")
    val feedCount: Int? = null,
)
