/*
 * Response pairing a server_time Long with the CustomerRoleInfo entries from cs_manager_roles.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ManagerRoleResp(
        @SerializedName("server_time")
        val serverTime: Long,
        @SerializedName("cs_manager_roles")
        val roles: List<CustomerRoleInfo>
)
