/*
 * Holds a moment's description text and its element ID, filled from JSON by Gson.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MomentDescInfo(
    @SerializedName("element_id")
    val elementId: String = "", // 元素ID
    @SerializedName("content")
    val content: String = "" // 描述内容
) : Serializable
