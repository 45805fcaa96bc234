/*
 * Holds the same fields as PermissionItem but without SerializedName, so Gson matches keys against
 * these snake_case property names directly.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class PermissionListItem(
    val permission_code: String?,
    val permission_desc: String?,
    val module_id: Int?,
    val module_name: String?,
    val permission_explanation: String?,
    val is_default: Boolean?,
    val selected: Int?
)
