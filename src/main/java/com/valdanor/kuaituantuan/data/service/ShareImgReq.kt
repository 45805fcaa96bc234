/*
 * Wraps an untyped map under request_map, so the JSON shape of each value depends on the object
 * put in it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareImgReq(
    @SerializedName("request_map") val request: Map<String, Any>
) : Serializable
