/*
 * Holds a purchase order's amounts, status codes, order numbers and times, and maps the pay and
 * order status codes to a SettleStatus. getSettleStatus works this out anew on each call and never
 * reads or sets the transient status field.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

//采购单基础信息
@Keep
class PurchaseOrderBaseInfo(
    @ApiModelProperty("商品总金额")
    val pur_goods_amount: Int? = null,
    @ApiModelProperty("采购单支付总金额")
    val pur_order_amount: Int? = null,
    @ApiModelProperty("运费")
    val pur_shipping_amount: Int? = null,
    @ApiModelProperty("是否能关闭")
    val can_close: Boolean = false,
    @ApiModelProperty("支付状态")
    val pur_pay_status: Int? = null,
    @ApiModelProperty("采购单更新时间")
    val updated_at: String? = null,
    @ApiModelProperty("采购单号")
    val pur_order_sn: String? = null,
    @ApiModelProperty("采购单状态")
    val pur_order_status: Int? = null,
    @ApiModelProperty("采购单维度 商品数量")
    val goods_num: Int? = null,
    @ApiModelProperty("采购单创建时间")
    val created_at: Long? = null,
    @ApiModelProperty("支付单号")
    val pur_pay_order_sn: String? = null,
    @ApiModelProperty("支付时间")
    val pay_time: String? = null,

    @Transient
    var status: SettleStatus? = null
) : Serializable {

    /**
     * The result depends only on pur_pay_status and pur_order_status, and it falls back to UNKNOWN
     * when no constant matches.
     */
    fun getSettleStatus(): SettleStatus {
        // Constants are checked in declaration order, so if two of them accept the same pair, the
        // first one declared wins.
        return SettleStatus.values().firstOrNull {
            it.equals(pur_pay_status, pur_order_status)
        } ?: SettleStatus.UNKNOWN
    }
}
