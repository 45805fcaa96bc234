/*
 * One tip of a given type with text and a link; every field has a default.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class UserTipsInfo(
    @SerializedName("tips_type") val tipsType: Int = 0,
    @SerializedName("content") val content: String = "",
    @SerializedName("url") val url: String = ""
) : Serializable {

    /**
     * Wraps content and url in single quotes inside the printed text.
     */
    override fun toString(): String {
        return "UserTipsInfo(tipsType=$tipsType, content='$content', url='$url')"
    }
}
