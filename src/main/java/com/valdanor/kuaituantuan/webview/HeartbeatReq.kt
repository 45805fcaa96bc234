/*
 * Request body for the heartbeat, serialized by Gson with the JSON keys "page" and "device_token";
 * @Keep stops code shrinking from removing it.
 */
package com.valdanor.kuaituantuan.webview

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class HeartbeatReq(
    @SerializedName("page")
    val page: String,
    @SerializedName("device_token")
    val deviceToken: String,
)
