/*
 * Request body carrying a group id and announcement text under group_id and group_announcement.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ModifyGroupAnnounceReq(
        @SerializedName("group_id")
        val groupId: String,
        @SerializedName("group_announcement")
        val announce: String
)
