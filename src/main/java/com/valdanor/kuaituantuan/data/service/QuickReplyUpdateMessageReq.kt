/*
 * Request body that edits a quick-reply message: it finds the message by group id and message id
 * together, and message_content holds the replacement text.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyUpdateMessageReq (

    @SerializedName("group_id")
    val groupId: String,

    @SerializedName("message_id")
    val messageId: String,

    @SerializedName("message_content")
    val messageContent: String

)
