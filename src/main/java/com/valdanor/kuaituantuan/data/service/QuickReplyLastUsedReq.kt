/*
 * Request body that carries a single quick-reply message id under message_id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyLastUsedReq (

    @SerializedName("message_id")
    val messageId: String

)
