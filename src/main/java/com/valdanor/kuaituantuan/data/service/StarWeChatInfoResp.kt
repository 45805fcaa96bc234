/*
 * Gson response model carrying one nullable QR code string, null by default.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class StarWeChatInfoResp(
    @SerializedName("we_chat_qrcode")
    var qrcode: String? = null
)
