/*
 * Quick-reply message made of an id and its text; because it implements Serializable, instances
 * can pass through Java serialization as well as Gson.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class QuickReplyMessageItem (

    @SerializedName("message_id")
    val messageId: String,

    @SerializedName("message_content")
    val messageContent: String

) : Serializable
