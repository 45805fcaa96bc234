/*
 * Carries the highlight strings of a search result. The list is null when the response omits it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class MomentSearchInfo(
    @SerializedName("highlight_text")
    val highlights: List<String>? = null
) : Serializable
