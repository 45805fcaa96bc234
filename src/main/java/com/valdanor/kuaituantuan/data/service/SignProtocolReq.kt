/*
 * Request body that sends a list of protocol type codes.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SignProtocolReq(
        @SerializedName("type_list")
        val typeList: List<Int>?,
)
