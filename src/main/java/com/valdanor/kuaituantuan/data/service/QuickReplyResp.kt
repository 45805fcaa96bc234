/*
 * Response body that carries a server time as a Long under server_time.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuickReplyResp (

    @SerializedName("server_time")
    val serverTime: Long

)
