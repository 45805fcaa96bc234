/*
 * Result of an async submission: success, fail and total counts (total may still be null), failure
 * reason, ticket id, settlement numbers and a status with the same 0/1/2 codes as
 * PushOrderProgressResp. It has no isOver helper, so callers compare status themselves.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class PushOrderPurchaseResp(
    @ApiModelProperty(value = "失败原因")
    val error_msg: String? = null,
    @ApiModelProperty(value = "成功数量")
    val success_num: Int? = null,
    @ApiModelProperty(value = "总量，可能暂时为空")
    val total_num: Int? = null,
    @ApiModelProperty(value = "失败数量")
    val fail_num: Int? = null,
    @ApiModelProperty(value = "异步提交id")
    val ticket_id: String? = null,
    @ApiModelProperty(value = "本次结算的单号列表")
    val pur_order_sn_list: List<String>? = null,
    @ApiModelProperty(value = "处理状态 0:处理中 1:处理成功 2:处理失败")
    val status: Int? = null
)
