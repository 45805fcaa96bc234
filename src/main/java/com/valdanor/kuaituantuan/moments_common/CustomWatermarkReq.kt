/*
 * Request body that asks for a moment's custom watermark by its moments_id.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CustomWatermarkReq(
    @SerializedName("moments_id")
    val id: String,
): Serializable
