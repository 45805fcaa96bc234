package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 圈子拓展信息
 */
@Keep
class MomentExtraInfo(
    @SerializedName("is_like")
    val liked: Boolean = false,
    @SerializedName("is_owner")
    val owner: Boolean = false,
    @SerializedName("has_source")
    val source: Boolean = false,
    @SerializedName("source_type")
    val sourceType: Int = 0,
    @SerializedName("has_trans")
    val transferred: Boolean = false,
    @SerializedName("show_role_tag")
    val role: String = "",
    @SerializedName("feeds_time_vo")
    val time: MomentTimeInfo? = null,
    @SerializedName("comments_vo")
    val comments: List<MomentCommentInfo>? = null,
    @SerializedName("row_key")
    val rowKey: String = "",
    @SerializedName("share_cnt")
    val shareCnt: Int = 0,
    @SerializedName("share_time")
    val shareTime: Long? = null,
) : Serializable
