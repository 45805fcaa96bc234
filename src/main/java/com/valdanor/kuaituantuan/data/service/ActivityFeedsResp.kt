/*
 * Wraps the activity feed as a list of AutoReplyActivityInfo under the key activity_feeds.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ActivityFeedsResp(
    @SerializedName("activity_feeds")
    val activityFeeds: List<AutoReplyActivityInfo>
)
