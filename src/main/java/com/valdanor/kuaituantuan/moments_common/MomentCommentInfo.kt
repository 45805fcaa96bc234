/*
 * Holds a moment comment's id and text, both defaulted so Gson keeps 0L and the default content
 * when keys are absent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MomentCommentInfo(
    @field:SerializedName("comments_id")
    val id: Long = 0L,
    @field:SerializedName("content")
    val content: String = ""
): Serializable
