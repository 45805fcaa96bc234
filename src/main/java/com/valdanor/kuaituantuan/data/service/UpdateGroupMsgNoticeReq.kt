/*
 * Request pairing a group id with an integer notice type, under the keys group_id and notice_type.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UpdateGroupMsgNoticeReq(
    @SerializedName("group_id")
    val groupId: String,
    @SerializedName("notice_type")
    val noticeType: Int
)
