/*
 * Gson request body carrying a watermark value, with scene defaulting to 3 and value to null.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DefaultWatermarkReq(
    @SerializedName("scene")
    val scene: Int =3,
    @SerializedName("value")
    val value: String?=null
):Serializable
