/*
 * Reply to a submission with group and order counts and the ticket id that PushOrderProgressReq
 * takes; all default to null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class PushOrderResp(
    @ApiModelProperty(value = "团数量")
    val act_num: Int? = null,
    @ApiModelProperty(value = "订单数量")
    val order_num: Int? = null,
    @ApiModelProperty(value = "异步提交id")
    val ticket_id: String? = null,
)
