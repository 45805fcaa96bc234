/*
 * Carries extra state for a moment: like, ownership and source flags, share data, timing and
 * comments, each filled by Gson from the key named in its @SerializedName.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike the other scalars, shareTime is nullable with a null default, so an absent share time
 * stays distinct from zero. Every field is val.
 */
@Keep
data class MomentExtraInfo(
    @SerializedName("is_like")
    val liked: Boolean = false, // 是否点赞
    @SerializedName("is_owner")
    val owner: Boolean = false, // 是否拥有者
    @SerializedName("has_source")
    val source: Boolean = false, // 是否有源动态
    @SerializedName("source_type")
    val sourceType: Int = 0, // 来源类型
    @SerializedName("has_trans")
    val transferred: Boolean = false, // 是否已转移
    @SerializedName("show_role_tag")
    val role: String = "", // 角色标签
    @SerializedName("feeds_time_vo")
    val time: MomentTimeInfo? = null, // 时间
    @SerializedName("comments_vo")
    val comments: List<MomentCommentInfo>? = null, // 评论
    @SerializedName("row_key")
    val rowKey: String = "", // 行key
    @SerializedName("share_cnt")
    val shareCnt: Int = 0, // 分享计数
    @SerializedName("share_time")
    val shareTime: Long? = null, // 分享时间
) : Serializable
