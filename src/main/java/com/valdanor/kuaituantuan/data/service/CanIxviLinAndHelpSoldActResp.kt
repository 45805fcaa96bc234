/*
 * One page of KttActivityInfo feeds with a server has_more flag. Every field is nullable, and
 * requestId and listId share names with the request's previousRequestId and listId.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo

@Keep
class CanIxviLinAndHelpSoldActResp(
    @SerializedName("activity_feeds")
    val activityFeeds: List<KttActivityInfo>?,
    @SerializedName("has_more")
    val hasMore: Boolean?,
    @SerializedName("request_id")
    val requestId: String?,
    @SerializedName("list_id")
    val listId: String?
)
