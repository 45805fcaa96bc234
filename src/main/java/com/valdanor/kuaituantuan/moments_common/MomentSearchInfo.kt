/*
 * Search-hit data for a moment: the strings to highlight, null when none are sent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MomentSearchInfo(
    @SerializedName("highlight_text")
    val highlights: List<String>? = null,

    ) : Serializable
