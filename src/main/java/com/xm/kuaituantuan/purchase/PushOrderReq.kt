/*
 * Submission request with a purchase order number, the supplier's user number and pass-through
 * order-page parameters; the last two are var, so they can be set after construction.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class PushOrderReq(
    @ApiModelProperty(value = "采购单号")
    val purchase_order_sn: String? = null,
    @ApiModelProperty(value = "前端透穿下单页参数")
    var purchase_pay_info_supplier_request: PurchasePayInfoSupplierRequest? = null,
    @ApiModelProperty(value = "供应商userNo")
    var supplier_user_no: String? = null,
)
