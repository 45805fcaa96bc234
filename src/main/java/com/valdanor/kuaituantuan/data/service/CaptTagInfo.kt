package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * 标签信息
 */
@Keep
class CaptTagInfo(
    /**
     * 图标
     */
    @SerializedName("icon")
    val icon: String = "",

    /**
     * 标题
     */
    @SerializedName("title")
    val title: String = "",

    /**
     * 背景色
     */
    @SerializedName("background_color")
    val bgColor: String = "",

    @SerializedName("bg_img")
    @ApiModelProperty("特殊样式无法用backgroundColor描述时，则返回bgImg")
    val bgImg: String = "",                   // 特殊样式无法用背景色描述时，则返回bgImg

    /**
     * 标题色
     */
    @SerializedName("title_color")
    val titleColor: String = "",

    /**
     * 特殊标签样式
     */
    @SerializedName("special_tag_style")
    @ApiModelProperty("特殊标签样式")
    val specialTagStyle: Int = 0,

    /**
     * v2样式 - icon
     */
    @SerializedName("icon_v2")
    @ApiModelProperty("v2样式 - icon")
    val iconV2: String = "",
    /**
     * v2样式 - 文本
     */
    @SerializedName("title_v2")
    @ApiModelProperty("v2样式 - 文本")
    val titleV2: String = "",

    /**
     * v2样式 - 主题色
     */
    @SerializedName("color_v2")
    @ApiModelProperty("v2样式 - 主题色")
    val colorV2:String = ""
)
