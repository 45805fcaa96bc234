/*
 * Response body that returns only a server time as a Long.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyLastUsedResp (

    @SerializedName("server_time")
    val serverTime: Long

)
