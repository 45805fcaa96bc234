/*
 * Holds one parent purchase order as a list row, carrying supplier, group leader and buyer info,
 * payment, shipping, cancel and after-sales state, money totals, logistics traces, remarks, custom
 * values and child item rows. Every property has a null or false default, so an object can be
 * built even when a response leaves fields out. The class is Serializable, and its only logic maps
 * the raw parent status code to a PurchaseParentStatus.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class ParentItemOrderListItem(
  @ApiModelProperty("供应商信息")
  val supplier_user_info: SupplierUserInfo? = null,
  @ApiModelProperty("团名称")
  val activity_name: String? = null,
  @ApiModelProperty("采购单父项支付状态")
  val pur_pay_status: Int? = null,
  @ApiModelProperty("是否可以申请退款")
  val can_apply_refund: Boolean = false,
  @ApiModelProperty("采购单号")
  val purchase_order_sn: String? = null,
  @ApiModelProperty("总商品金额")
  val total_goods_amount: Int? = null,
  val created_at: String? = null,
  @ApiModelProperty("备注信息")
  val pur_order_remark: PurOrderRemark? = null,
  @ApiModelProperty("采购团跟团号")
  val supply_participate_no: Int? = null,
  val updated_at: String? = null,
  @ApiModelProperty("物流信息")
  val trace_dto: List<TraceDtoItem>? = null,
  @ApiModelProperty("可退运费金额")
  val refundable_shipping_amount: Int? = null,
  @ApiModelProperty("是否有售后")
  val has_after_sales: Boolean = false,
  @ApiModelProperty("父单号")
  val parent_order_sn: String? = null,
  @ApiModelProperty("售后信息")
  val after_sales_simple_dto: AfterSalesSimpleDto? = null,
  @ApiModelProperty("团号")
  val activity_no: String? = null,
  @ApiModelProperty("收货信息")
  val address_info: AddressInfo? = null,
  @ApiModelProperty("团长信息")
  val activity_user_info: SupplierUserInfo? = null,
  @ApiModelProperty("购买人信息")
  val buyer_user_info: SupplierUserInfo? = null,
  @ApiModelProperty("采购单父项状态")
  val pur_parent_item_order_status: Int? = null,
  @ApiModelProperty("总订单金额")
  val total_order_amount: Int? = null,
  @ApiModelProperty("发货状态")
  val shipping_status: Int? = null,
  @ApiModelProperty("对应的采购单信息")
  val purchase_order_base_dto: PurchaseOrderBaseDto? = null,
  @ApiModelProperty("关联团订单是否有售后信息")
  val has_ktt_relate_after_sale: Boolean = false,
  @ApiModelProperty("是否能关闭本单")
  val can_close: Boolean = false,
  @ApiModelProperty("取消状态")
  val cancel_status: Int? = null,
  @ApiModelProperty("总运费金额")
  val total_shipping_amount: Int? = null,
  @ApiModelProperty("子项列表")
  val order_item_list: List<OrderItemListItem>? = null,
  @ApiModelProperty("自定义项")
  val pur_custom_item_value_info: List<PurCustomItemValueInfoItem>? = null,
  @ApiModelProperty("总商品数量")
  val total_goods_number: Int? = null

) : Serializable {

  // Turns the raw pur_parent_item_order_status code into a PurchaseParentStatus constant.
  fun getPurchaseParentStatus(): PurchaseParentStatus {
    // Checks the constants in the order values() returns them and returns the first one whose
    // equals accepts the raw status.
    PurchaseParentStatus.values().forEach {
      if (it.equals(pur_parent_item_order_status)) {
        return it
      }
    }
    // This is the fallback when no constant matches, including when the status is null.
    return PurchaseParentStatus.NOT_PURCHASE
  }
}
