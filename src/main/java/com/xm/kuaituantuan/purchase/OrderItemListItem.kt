/*
 * Describes one item line of a purchase order. It covers goods and SKU names, amounts, quantities,
 * payment and item status, shipping entries, buyer and supplier SKU data, and refund and
 * cancellation figures. Every field has a default, so an item can be built from only the fields
 * that are known.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * Amounts and counts are plain Int values, with no unit stated here. The cancel_status field uses
 * 0 for not cancelled and 1 for cancelled. can_apply_refund defaults to false, and every other
 * field defaults to null. express_info_list can be null, and it can also hold null entries.
 */
@Keep
class OrderItemListItem(
    @ApiModelProperty(value = "商品名")
    val goods_name: String? = null,
    @ApiModelProperty(value = "运费")
    val pur_shipping_amount: Int? = null,
    @ApiModelProperty(value = "子项价格")
    val pur_item_order_amount: Int? = null,
    @ApiModelProperty(value = "是否可以申请退款")
    val can_apply_refund: Boolean = false,
    val buyer_user_info: SupplierUserInfo? = null,
    @ApiModelProperty(value = "状态")
    val pur_item_order_status: Int? = null,
    @ApiModelProperty(value = "发货信息")
    val express_info_list: List<ExpressInfoListItem?>? = null,
    @ApiModelProperty(value = "支付状态")
    val pur_item_pay_status: Int? = null,
    @ApiModelProperty(value = "SKU详细描述")
    val sku_detail_name: String? = null,
    @ApiModelProperty(value = "供货商售后退款金额")
    val supplier_refund_amount: Int? = null,
    @ApiModelProperty(value = "下单时供应商商品价格")
    val pur_sku_snap_price: Int? = null,
    @ApiModelProperty(value = "商品金额")
    val pur_goods_amount: Int? = null,
    @ApiModelProperty(value = "供货商售后取消件数")
    val supplier_cancel_number: Int? = null,
    @ApiModelProperty(value = "可取消件数")
    val returnable_number: Int? = null,
    @ApiModelProperty(value = "供货商goodsId")
    val pur_goods_id: Long? = null,
    @ApiModelProperty(value = "购买数量")
    val goods_number: Int? = null,
    @ApiModelProperty(value = "可退款金额")
    val refundable_amount: Int? = null,
    @ApiModelProperty(value = "取消状态 0-未取消，1-已取消")
    val cancel_status: Int? = null,
    val supplier_sku: SupplierSku? = null,
    @ApiModelProperty(value = "商品主图")
    val goods_thumb_url: String? = null,
    @ApiModelProperty(value = "采购单号")
    val pur_order_sn: String? = null,
    @ApiModelProperty(value = "子单号")
    val order_sn: String? = null,
    @ApiModelProperty(value = "SKU规格描述，与详细描述的区别是 未拼接商品名")
    val sku_spec_detail_name: String? = null,
)
