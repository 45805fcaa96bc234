/*
 * Request body pairing an integer role_type with a list of strings sent as checked_cs_list.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ManagerRoleSetReq(
        @SerializedName("role_type")
        val roleType: Int,
        @SerializedName("checked_cs_list")
        val checkedCsList: List<String>
)
