/*
 * Carries one activity's display and purchase data: title, thumbnail, lowest and highest goods
 * price, status code, participation numbers and an optional nested AutoPurchaseRuleDto. Every
 * field is nullable with a null default, so any value the source data leaves out stays null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class ActivityInfoNodesItem(
    @ApiModelProperty(value = "团头图")
    val thumb_url: String? = null,
    val activity_no: String? = null,
    @ApiModelProperty(value = "自动采购规则")
    val auto_purchase_rule_dto: AutoPurchaseRuleDto? = null,

    @ApiModelProperty(value = "团商品最高价")
    val goods_max_price: Long? = null,
    @ApiModelProperty(value = "起始跟团号")
    val start_participate_no: Int? = null,
    @ApiModelProperty(value = "团标题")
    val title: String? = null,
    @ApiModelProperty(value = "已同步且生效的跟团号最大值（含）")
    val participate_no_max: Int? = null,
    @ApiModelProperty(value = "团状态 -10:预览 -5：未开始 1：跟团中 20：关闭 30：删除")
    val activity_status: Int? = null,
    @ApiModelProperty(value = "团商品最低价")
    val goods_min_price: Long? = null,
    @ApiModelProperty(value = "是否绑定")
    val is_bind: Boolean? = null
) : Serializable
