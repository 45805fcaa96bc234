/*
 * Holds two counts, items awaiting payment and items awaiting confirmation, each nullable and null
 * by default.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class QueryPurchaseOrderDataResp(
    @ApiModelProperty(value = "待支付数量")
    val wait_pay_num: Int? = null,
    @ApiModelProperty(value = "待确认数量")
    val wait_confirm_num: Int? = null
)
