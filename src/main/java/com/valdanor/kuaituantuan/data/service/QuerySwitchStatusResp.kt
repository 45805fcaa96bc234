/*
 * Response body with an optional server time and an optional list of SwitchStatusItem entries,
 * read from user_management_switch_status_volist; both default to null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuerySwitchStatusResp (

    @SerializedName("server_time")
    val serverTime: Long? = null,

    @SerializedName("user_management_switch_status_volist")
    val SwitchStatusVolist: List<SwitchStatusItem>? = null
)
