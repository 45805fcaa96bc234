/*
 * Gson maps a personal moments list response into MomentInfo items, a total count and a has_more
 * flag, and @Keep keeps the class for reflection.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PersonalListsResp(
    @SerializedName("moments_node_list")
    val momentsInfoList: List<MomentInfo>,
    @SerializedName("total")
    val total: Long,
    @SerializedName("has_more")
    val hasMore: Boolean
) : Serializable
