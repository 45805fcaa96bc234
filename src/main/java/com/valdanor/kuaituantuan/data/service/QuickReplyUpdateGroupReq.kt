/*
 * Request body that renames a quick-reply group: group_id selects the group and group_name holds
 * the new name.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyUpdateGroupReq (

    @SerializedName("group_id")
    val groupId: String,

    @SerializedName("group_name")
    val groupName: String

)
