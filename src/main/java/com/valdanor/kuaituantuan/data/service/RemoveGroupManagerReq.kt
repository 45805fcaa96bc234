/*
 * Sends a group id with a list of target uin strings; neither may be null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RemoveGroupManagerReq(
    @SerializedName("group_id")
    val groupId: String,
    @SerializedName("target_uin_list")
    val targetUinList: List<String>
)
