/*
 * Response holding the server time and AutoReplyConfig entries keyed by a scene string.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AutoReplyConfigResp(
    @SerializedName("server_time")
    val serverTime: Long,
    @SerializedName("scene_auto_reply_map")
    val sceneMap: Map<String, AutoReplyConfig>
)
