/*
 * Parsed quick reply data: the server time plus the reply groups read from
 * "quick_reply_group_volist".
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class KttQuickReplyInfo(
    @SerializedName("server_time")
    val serverTime: Long,

    @SerializedName("quick_reply_group_volist")
    val quickReplyList: List<QuickReplyItem>
)
