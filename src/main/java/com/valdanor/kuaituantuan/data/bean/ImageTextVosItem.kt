/*
 * Serializable image-and-text entry that Gson fills from snake_case JSON keys through
 * @SerializedName. It carries the same properties as ImageTextVosItemHump, which leaves out the
 * annotations.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ImageTextVosItem(
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("video_md5")
    val videoMd5: String? = null,
    @SerializedName("content_list")
    val contentList: List<String>? = null,
    @SerializedName("fans_card")
    val fansCard: FansCard? = null,
    @SerializedName("audit_status")
    val auditStatus: Int? = null,
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("content")
    val content: Any? = null
) : Serializable
