/*
 * One page of moment entries parsed from JSON, together with paging information.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * total arrives separately from the list and need not equal momentsInfoList.size, while hasMore
 * signals whether another page exists.
 */
@Keep
class PersonalListsResp(
    @SerializedName("moments_node_list")
    val momentsInfoList: List<MomentInfo>,
    @SerializedName("total")
    val total: Long,
    @SerializedName("has_more")
    val hasMore: Boolean,
) : Serializable
