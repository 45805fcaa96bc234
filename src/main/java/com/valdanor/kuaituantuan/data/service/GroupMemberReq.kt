/*
 * Request naming a group_id and an optional target_uin_list; the list defaults to null, which Gson
 * leaves out of its output by default.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GroupMemberReq(
        @SerializedName("group_id")
        val groupId: String,
        @SerializedName("target_uin_list")
        val target_uin_list: MutableList<String>? = null
)
