/*
 * Request body with a group_id and a type code that defaults to 0 when not given at construction.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GroupReq(
        @SerializedName("group_id")
        val groupId: String,
        @SerializedName("type")
        val type: Int = 0
)
