package com.valdanor.kuaituantuan.wx_automator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MomentsInfo(
    content: String? = "",
    data: List<MediaInfo>? = null
) {
    @SerializedName("content")
    var content: String? = content

    /**
     * Serialized under the JSON key "media_data", not under the Kotlin name data.
     */
    @SerializedName("media_data")
    var data: List<MediaInfo>? = data
}
