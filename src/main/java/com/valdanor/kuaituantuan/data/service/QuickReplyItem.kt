/*
 * Quick-reply group parsed from JSON, with its id, name and message list, plus a local selected
 * flag; the flag is transient, so Gson skips it and it stays false after parsing.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

@Keep
class QuickReplyItem (

    @SerializedName("group_id")
    val groupId: String,

    @SerializedName("group_name")
    val groupName: String,

    @Transient
    var selected: Boolean = false,

    @SerializedName("quick_reply_message_volist")
    val quickReplyMessageList: List<QuickReplyMessageItem>

)
