/*
 * Group member page: members, defaulting to null, and a nullable flag for whether more pages
 * exist.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryGroupMemberResp(
        @SerializedName("group_member_list")
        val groupMemberList: List<KttGroupMember>? = null,
        @SerializedName("has_more")
        val hasMore: Boolean?
)
