/*
 * Request that adds the target uins to a group as managers; the group id is a string.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AddGroupManagerReq(
    @SerializedName("group_id")
    val groupId: String,
    @SerializedName("target_uin_list")
    val targetUinList: List<String>
)
