/*
 * Request body that names the quick-reply group to delete by its id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyDeleteGroupReq (

    @SerializedName("group_id")
    val groupId: String

)
