/*
 * Request body with one type code, which defaults to 2.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class StarWeChatInfoReq(
        @SerializedName("type")
        val type : Int = 2
)
