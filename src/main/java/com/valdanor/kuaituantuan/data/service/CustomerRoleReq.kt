/*
 * Gson request body that sends a list of role type integers.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CustomerRoleReq(
    @SerializedName("role_types")
    val roleTypes: List<Int>,

)
