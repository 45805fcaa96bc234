package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 圈子内容信息
 */
@Keep
class MomentContentInfo(
    @SerializedName("post_uin")
    val postUin: String = "",
    @SerializedName("moments_id")
    val momentId: String = "",
    @SerializedName("root_moments_id")
    val originMomentId: String = "",
    @SerializedName("parent_moments_id")
    val parentMomentId: String = "",
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("publish_at")
    val publishTime: Long = 0,
    @SerializedName("has_top")
    val onTop: Boolean = false,
    @SerializedName("can_buy")
    val canBuy: Boolean? = null,
    @SerializedName("show_price")
    val showPrice: Boolean? = null,
    @SerializedName("moments_desc")
    val momentDescInfo: MomentDescInfo? = null,
    @SerializedName("moments_resource_list")
    var resources: List<MomentResourceInfo>? = null,
    @SerializedName("moments_label_list")
    val labels: List<MomentLabelInfo>? = null,
    @SerializedName("moments_goods_info_list")
    val goods: List<MomentGoodsInfo>? = null,
    @SerializedName("moments_remark_list")
    val remarks: List<MomentRemarkInfo>? = null,
    @SerializedName("moments_visible_group")
    val visibility: MomentVisibilityInfo? = null,
    @SerializedName("activity_config_list")
    val activityConfigInfoList: List<ActivityConfigInfo>? = null,
    @SerializedName("activity_info_list")
    val activityInfoList: List<ActivityInfo>? = null,
    @SerializedName("group_simple_info")
    val groupSimpleInfo: GroupSimpleInfo? = null,
    @SerializedName("sort_time")
    var sortTime: Long = 0,
    @SerializedName("play_info")
    val playInfo: MomentPlayInfo? = null,
    @Transient
    var curOnTop: Boolean? = null,
) : Serializable
