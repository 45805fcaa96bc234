/*
 * Serializable Gson request whose id property is sent under the JSON key moments_id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CustomWatermarkReq (
    @SerializedName("moments_id")
    val id: String
    ): Serializable
