/*
 * Holds one user's profile as returned by the server: contact data such as the WeChat id, mobile
 * number and masked mobile, plus the avatar, nickname, introduction, background images,
 * coordinates and flags that control what is shown. It is a plain read-only holder with no logic.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * Every property has a default, so the class can be built with no arguments; all values are then
 * null except the four Boolean flags, which start as false. Coordinates are strings, not numbers,
 * and bg_url_front is marked as not to be sent back.
 */
@Keep
class QueryUserDetailResp(

        // 微信号
        val wechat_id: String? = null,

        @ApiModelProperty("团长介绍页状态 0-未填写 1-仅预览 2-已发布")
        val captain_intro_status: Int? = null,

        @ApiModelProperty("是否下载快团团app")
        val is_mx_ap_user: Boolean? = false,

        val hide_mobile_btn: Boolean? = false,

        @ApiModelProperty("经度")
        val lng: String? = null,

        // 背景图
        val bg_url: String? = null,

        // 联系时间
        val contact_time: List<Int>? = null,

        // 手机号
        val mobile: String? = null,

        @ApiModelProperty("是否企业认证用户——特殊展示逻辑")
        val is_enterprise_tag_user: Boolean? = false,

        // 团长头像
        val avatar: String? = null,

        val hide_contact: Boolean? = false,
        // 用户身份
        val user_no: String? = null,

        val wechat_qr_code: String? = null,

        @ApiModelProperty("授权手机号(脱敏)")
        val mobile_des: String? = null,

        // 用户名
        val nick_name: String? = null,

        // 团长职位
        val position: String? = null,

        @ApiModelProperty("1-默认 2-隐藏个人介绍输入和展示框")
        val special_show_type: Int? = null,

        // 用户uin
        val uin: String? = null,

        @ApiModelProperty("实际在主页展示的图，请勿回传")
        val bg_url_front: String? = null,

        // 团长介绍
        val introduction: String? = null,

        @ApiModelProperty("纬度")
        val lat: String? = null
) {
}
