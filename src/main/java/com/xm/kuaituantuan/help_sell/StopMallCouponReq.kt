/*
 * Request body with event_no, which defaults to an empty string, and activity_no, which defaults
 * to null.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class StopMallCouponReq (
    @ApiModelProperty("红包活动号")
    val event_no: String = "",
    @ApiModelProperty("")
    val activity_no: String? = null,
)
