/*
 * Without SerializedName, Gson takes the snake_case property names as the JSON keys.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class ModifyGroupNameReq(
        val group_id: String,
        val group_name: String?
)
