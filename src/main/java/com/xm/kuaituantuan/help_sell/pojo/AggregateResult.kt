package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.xm.kuaituantuan.help_sell.MallCouponInfo
import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * 聚合信息结果参数
 *
 */
@Keep
class AggregateResult(
    // 是否可以领券
    var canReceiveCoupon: Boolean? = false,

    // 是否展示优惠提示
    var globalDiscountPopUp: Boolean? = false,

    // 是否有可用券
    var hasValidCoupon: Boolean? = false,

    // 首单优惠活动配置信息（店铺券活动）
    @field:ApiModelProperty(value = "\u9996\u5355\u4f18\u60e0\u6d3b\u52a8\u914d\u7f6e\u4fe1\u606f\uff08\u5e97\u94fa\u5238\u6d3b\u52a8\uff09")
    var mallCouponEventInfo: MallCouponInfo? = null,

    // 是否弹窗提示
    var popUps: Boolean? = false
)
