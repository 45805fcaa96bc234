/*
 * Join-group response; without SerializedName, the JSON keys equal the property names.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class ApplyToJoinGroupResp(
    val is_approval: Boolean?,
    val group_id: Long,
    val group_avatar: String,
    val group_name: String,
)
