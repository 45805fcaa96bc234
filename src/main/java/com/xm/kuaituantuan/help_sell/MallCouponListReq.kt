/*
 * Request naming the group (activity_no) whose first-order coupon events are fetched.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class MallCouponListReq(
    @ApiModelProperty(value = "团号")
    val activity_no: String = ""
)
