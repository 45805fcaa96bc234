/*
 * Response holding one nullable is_approval flag, which stays null when the JSON omits it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UpdateGroupMsgNoticeResp(
    @SerializedName("is_approval")
    val isApproval: Boolean?
)
