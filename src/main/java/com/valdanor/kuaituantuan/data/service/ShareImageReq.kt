/*
 * Wraps a map of string keys to ShareImageReqInfo entries under the JSON key request_map.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ShareImageReq(
    @SerializedName("request_map") val requestMap: Map<String, ShareImageReqInfo>
)
