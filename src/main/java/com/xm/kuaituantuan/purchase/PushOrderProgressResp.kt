/*
 * Reports an async submission's state: group and order counts, failure reason, ticket id, a status
 * code and settlement numbers. isOver reads only the status, and getOrderSn reads only the
 * settlement list.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class PushOrderProgressResp(
    @ApiModelProperty(value = "团数量")
    val act_num: Int? = null,
    @ApiModelProperty(value = "失败原因")
    val error_msg: String? = null,
    @ApiModelProperty(value = "订单数量")
    val order_num: Int? = null,
    @ApiModelProperty(value = "异步提交id")
    val ticket_id: String? = null,
    @ApiModelProperty(value = "处理状态 0:处理中 1:处理成功 2:处理失败")
    val status: Int? = null,
    @ApiModelProperty(value = "结算单号")
    val pur_order_sn_list: List<String>? = null
) {
    /**
     * True only for status 1 (success) or 2 (failure); 0, null or any other code counts as still
     * in progress, so a caller polling on this keeps waiting.
     */
    fun isOver(): Boolean {
        return status == 1 || status == 2
    }

    /**
     * First settlement number; null when the list is null or empty.
     */
    fun getOrderSn(): String? = pur_order_sn_list?.firstOrNull()
}
