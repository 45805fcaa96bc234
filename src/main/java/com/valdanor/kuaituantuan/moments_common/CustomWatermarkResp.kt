/*
 * Watermark response holding a JSON string and a type code; both are nullable, so callers must
 * handle their absence.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CustomWatermarkResp(
    @SerializedName("watermark_info")
    val watermarkJson: String?,
    @SerializedName("watermark_type")
    val type: Int?
): Serializable
