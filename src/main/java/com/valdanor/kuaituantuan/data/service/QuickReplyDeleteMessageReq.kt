/*
 * Request body that picks out one quick-reply message to delete, using both its group id and its
 * message id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyDeleteMessageReq (

    @SerializedName("group_id")
    val groupId: String,

    @SerializedName("message_id")
    val messageId: String

)
