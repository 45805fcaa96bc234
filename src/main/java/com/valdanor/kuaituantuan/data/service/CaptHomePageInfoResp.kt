/*
 * Decodes a user profile payload into one flat class. It holds names, avatar and background
 * images, location, follower and order counts, and a set of boolean flags that turn profile
 * sections on or off. Nested lists carry category statistics, marker entries, main categories and
 * CaptDataItem statistics, and an optional object holds the current level. Every property is a
 * val, so the references are fixed after decoding, but the lists are MutableList and whoever holds
 * them can still change them in place. @Keep stops R8 from removing or renaming the class and its
 * members, which Gson reads by reflection.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses. A key
 * missing from the JSON therefore keeps its default: an empty string, zero, false, an empty list
 * or null. markExtInfo and curCaptLevel default to null and need a null check, while the other
 * lists default to empty ArrayLists. Latitude and longitude arrive as strings, so any numeric use
 * must parse them. Items in captDataList format their own counts through formatNum.
 */
@Keep
class CaptHomePageInfoResp(
    /**
     * 用户名称
     */
    @SerializedName("nick_name")
    val nickName: String = "",

    /**
     * 用户备注名称
     */
    @SerializedName("remark")
    val remark: String = "",

    /**
     * 头像
     */
    @SerializedName("avatar")
    val avatar: String = "",

    /**
     * 用户位置信息
     */
    @SerializedName("position")
    @ApiModelProperty("用户位置信息")
    val position: String = "",


    /**
     * 纬度
     */
    @SerializedName("lat")
    @ApiModelProperty("纬度")
    val lat: String = "",

    /**
     * 经度
     */
    @SerializedName("lng")
    @ApiModelProperty("经度")
    val lng: String = "",

    /**
     * 粉丝数量
     */
    @SerializedName("follower_count")
    @ApiModelProperty("粉丝数量")
    val followerCount: Int = 0,

    /**
     * 成单量
     */
    @SerializedName("order_count")
    val orderCount: Int = 0,

    /**
     * 个人主页头部背景图
     */
    @SerializedName("bg_url")
    val bgUrl: String = "",

    /**
     * 是否帮卖团长
     */
    @SerializedName("is_help_sell")
    @ApiModelProperty("是否帮卖团长")
    val isIxviLin: Boolean = false,

    /**
     * 是否展示团购分类统计数据
     */
    @SerializedName("show_category")
    @ApiModelProperty("是否展示团购分类统计数据")
    val showCategory: Boolean = false,

    /**
     * 是否仅有默认分类
     */
    @SerializedName("only_default_category")
    @ApiModelProperty("是否仅有默认分类")
    val onlyDefaultCategory: Boolean = false,

    /**
     * 是否展示主动申请帮卖按钮
     */
    @SerializedName("show_apply_help_sell")
    @ApiModelProperty("是否展示主动申请帮卖按钮")
    val showApplyIxviLin: Boolean = false,

    /**
     * 头像框地址
     */
    @SerializedName("avatar_frame")
    val avatarFrame: String = "",

    /**
     * 副背景图
     */
    @SerializedName("sub_bg_url")
    val subBgUrl: String = "",

    /**
     * 当前是否使用皮肤头图
     */
    @SerializedName("is_theme_decoration")
    @ApiModelProperty("当前是否使用皮肤头图")
    val isThemeDecoration: Boolean = false,

    /**
     * 是否官方用户——特殊展示逻辑
     */
    @SerializedName("is_official_show_user")
    @ApiModelProperty("是否官方用户——特殊展示逻辑")
    val isOfficialShowUser: Boolean = false,

    /**
     * 是否企业认证用户——特殊展示逻辑
     */
    @SerializedName("is_enterprise_tag_user")
    @ApiModelProperty("是否企业认证用户——特殊展示逻辑")
    val isEnterpriseTagUser: Boolean = false,

    /**
     * 是否展示主题团入口
     */
    @SerializedName("show_topic_act_tab")
    @ApiModelProperty("是否展示主题团入口")
    val showTopicActTab: Boolean = false,

    /**
     * true-已实名
     */
    @SerializedName("is_real_name_capt")
    @ApiModelProperty("true-已实名")
    val isRealNameCapt: Boolean = false,

    /**
     * 简介
     */
    @SerializedName("public_captain_text_preview")
    @ApiModelProperty("简介")
    val publicCaptainTextPreview: String = "",

    /**
     * 申请帮卖状态
     */
    @SerializedName("apply_audit_status")
    @ApiModelProperty("申请帮卖状态")
    val applyAuditStatus: Int = 0,

    /**
     * 团购分类统计数据
     */
    @SerializedName("activity_category_stat_list")
    @ApiModelProperty("团购分类统计数据")
    val category_stat_list: MutableList<ActivityCategoryStatInfo> = ArrayList(),

    @SerializedName("mark_ext_info")
    @ApiModelProperty("特殊人群标识 markId=66为帮卖口碑")
    val markExtInfo: MutableList<MarkExtInfoItem>? = null,

    @SerializedName("mx_uin")
    val mxUin: String = "",

    /**
     * 主营类目
     */
    @SerializedName("main_category")
    @ApiModelProperty("主营类目")
    val mainCategoryList: MutableList<MainCategoryItem> = ArrayList(),

    /**
     * 数据项展示
     */
    @SerializedName("capt_data")
    @ApiModelProperty("数据项展示")
    val captDataList: MutableList<CaptDataItem> = ArrayList(),

    /**
     * 带货等级
     */
    @SerializedName("cur_capt_level")
    @ApiModelProperty("带货等级")
    val curCaptLevel: CurCaptLevel? = null
)
