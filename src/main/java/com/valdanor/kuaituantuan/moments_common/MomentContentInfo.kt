/*
 * Describes one moment as read from JSON: Gson maps each snake_case key named in @SerializedName
 * onto a Kotlin property, and nested objects and lists become the other moment info types.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin emits a no-arg constructor that Gson can use, and
 * missing keys keep those defaults. Only resources and sortTime are var and can change after
 * parsing, which also changes equals and hashCode.
 */
@Keep
data class MomentContentInfo(
    @SerializedName("post_uin")
    val postUin: String = "", // 用户ID
    @SerializedName("moments_id")
    val momentId: String = "", // 动态ID
    @SerializedName("root_moments_id")
    val originMomentId: String = "", // 原始动态ID
    @SerializedName("parent_moments_id")
    val parentMomentId: String = "", // 父级动态ID
    @SerializedName("publish_at")
    val publishTime: Long = 0L, // 发布时间
    @SerializedName("has_top")
    val onTop: Boolean = false, // 是否置顶
    @SerializedName("moments_desc")
    val momentDescInfo: MomentDescInfo? = null, // 动态描述信息
    @SerializedName("moments_resource_list")
    var resources: List<MomentResourceInfo>? = null, // 动态资源信息
    @SerializedName("moments_label_list")
    val labels: List<MomentLabelInfo>? = null, // 动态标签相关信息
    @SerializedName("moments_goods_info_list")
    val goods: List<MomentGoodsInfo>? = null, // 动态商品相关信息
    @SerializedName("moments_remark_list")
    val remarks: List<MomentRemarkInfo>? = null, // 动态备注相关信息
    @SerializedName("moments_visible_group")
    val visibility: MomentVisibilityInfo? = null, // 动态可见范围相关信息
    @SerializedName("sort_time")
    var sortTime: Long = 0L, // 排序时间
) : Serializable
