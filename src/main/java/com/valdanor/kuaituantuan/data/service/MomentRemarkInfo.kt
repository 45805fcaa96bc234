/*
 * Holds one text remark with its element id and color, mapped from JSON by Gson. Its optional
 * visibility group stays null when the response omits it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class MomentRemarkInfo(
    @SerializedName("element_id")
    val elementId: String = "",
    @SerializedName("text")
    val text: String = "",
    @SerializedName("color")
    val color: String = "",
    @SerializedName("remark_visible_group")
    val visibility: MomentVisibilityInfo? = null
) : Serializable
