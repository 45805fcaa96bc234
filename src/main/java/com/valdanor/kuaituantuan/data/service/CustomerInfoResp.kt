/*
 * Gson response that carries a conversation id and a host id as strings.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CustomerInfoResp(
    @SerializedName("conv_id")
    val convId: String,
    @SerializedName("host_id")
    val hostId: String,
)
