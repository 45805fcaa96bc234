/*
 * Gson request body that identifies a conversation by its convId alone.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ConvInfoReqV2(
    @SerializedName("convId") val convId: String = ""
)
