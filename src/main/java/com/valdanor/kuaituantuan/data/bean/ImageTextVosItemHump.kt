/*
 * Holds the same fields as ImageTextVosItem without @SerializedName, so name-based mapping uses
 * these camelCase property names as its keys.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class ImageTextVosItemHump(
    val cover: String? = null,
    val videoMd5: String? = null,
    val contentList: List<String>? = null,
    val fansCard: FansCard? = null,
    val auditStatus: Int? = null,
    val type: Int? = null,
    val content: Any? = null
) : Serializable
