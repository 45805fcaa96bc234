/*
 * Request body carrying a single integer role type under role_type.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ManagerRoleReq(
        @SerializedName("role_type")
        val roleType: Int
)
