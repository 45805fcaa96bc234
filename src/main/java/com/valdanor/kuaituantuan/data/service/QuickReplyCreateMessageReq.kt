/*
 * Request body that adds a message to a quick-reply group by pairing the target group id with the
 * message text.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyCreateMessageReq (

    @SerializedName("group_id")
    val groupId: String,

    @SerializedName("message_content")
    val messageContent: String

)
