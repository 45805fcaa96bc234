/*
 * Serializable Gson response that holds watermark data as a JSON string plus an integer type; both
 * nullable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CustomWatermarkResp(
    @SerializedName("watermark_info")
    val watermarkJson: String? = "",
    @SerializedName("watermark_type")
    val type: Int? = 0,
): Serializable
