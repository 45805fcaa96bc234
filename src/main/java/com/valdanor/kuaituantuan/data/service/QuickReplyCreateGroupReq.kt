/*
 * Request body that carries the name of a quick-reply group to create, sent as group_name.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyCreateGroupReq (

    @SerializedName("group_name")
    val groupName: String

)
