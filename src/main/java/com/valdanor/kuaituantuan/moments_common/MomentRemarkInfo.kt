/*
 * Remark attached to a moment, read by Gson: element id, text, color string and an optional
 * visibility rule, each falling back to empty or null.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MomentRemarkInfo(
    @SerializedName("element_id")
    val elementId: String = "",

    @SerializedName("text")
    val text: String = "",

    @SerializedName("color")
    val color: String = "",

    @SerializedName("remark_visible_group")
    val visibility: MomentVisibilityInfo? = null,

    ) : Serializable
