package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 评论信息
 */
@Keep
class MomentCommentInfo(
    @SerializedName("comments_id")
    val id: Long = 0,
    @SerializedName("content")
    val content: String = ""
) : Serializable
