/*
 * Response with two optional counts, pending and settled, whose snake_case property names serve
 * directly as their JSON keys.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class QueryPurchaseParentItemOrderDataResp(
    @ApiModelProperty("待结算数量")
    val wait_purchase_num: Int? = null,
    @ApiModelProperty("已结算数量")
    val purchase_num: Int? = null
)
