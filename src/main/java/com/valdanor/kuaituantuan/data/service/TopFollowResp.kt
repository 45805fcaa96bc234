/*
 * Response wrapping a nullable list of TopFollowItem entries, a text string and a has_more flag;
 * unlike the item's transient field, this has_more is read from JSON.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TopFollowResp(
    @SerializedName("top_follow_list")
    var topFollowList: ArrayList<TopFollowItem>? = null,
    @SerializedName("top_follow_txt")
    var topFollowTxt: String? = "",
    @SerializedName("has_more")
    var has_more: Boolean? = false,
) : Serializable
