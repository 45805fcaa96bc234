/*
 * Serializable application-form item mapped by Gson. It holds a name, a value, attachments and
 * media, and displayContent turns it into one label line.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class KttApplicationInfo(
    @SerializedName("custom_item_id")
    val customItemId: Long? = null,
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("attachment_list")
    val attachmentList: List<String> = mutableListOf(),
    @SerializedName("video")
    val video: VideoInfo? = null,
    @SerializedName("audio")
    val audio: AudioInfo? = null,
    @SerializedName("is_hidden")
    val isHidden: Int? = null
) : Serializable {

    /**
     * Builds "name:value " with a trailing space and shows nulls as empty text. For type 5, the
     * value is replaced by [图片], so a name of Photo gives "Photo:[图片] ".
     */
    val displayContent: String
        get() = if (type == 5) {
            // 图片类型
            "${name ?: ""}:[图片] "
        } else {
            "${name ?: ""}:${value ?: ""} "
        }
}
