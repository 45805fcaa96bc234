/*
 * Gson request body that maps each key to its ShareReqMap share parameters, written as
 * request_map.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShareImgReq(
  @SerializedName("request_map") val request: Map<String, ShareReqMap>
) : Serializable
