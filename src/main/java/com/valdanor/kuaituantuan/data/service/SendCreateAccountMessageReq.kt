/*
 * Gson-mapped object carrying one nullable mobile string under the JSON key mobile.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SendCreateAccountMessageReq(
    @SerializedName("mobile") val mobile: String?
)
