/*
 * Gson response with the server time and a map from string keys to CustomerRoleInfo lists.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CustomerRoleResp(
    @SerializedName("server_time")
    val serverTime: Long,
    @SerializedName("cs_manager_role_map")
    val roleMap: Map<String, List<CustomerRoleInfo>>
)
