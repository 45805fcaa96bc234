/*
 * Gson request body that identifies a conversation by chat type, conversation uid and user type,
 * each with a default.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ConvInfoReq (
    @SerializedName("chatTypeId") val chatTypeId: Int = 0,
    @SerializedName("convUid") val convUid: String = "",
    @SerializedName("convUserType") val convUserType: Int = 0
)
