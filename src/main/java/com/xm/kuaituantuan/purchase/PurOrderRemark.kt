/*
 * Groups the free-text notes on a purchase order from the buyer, the group leader and the
 * supplier. It also holds the order's closing record.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class PurOrderRemark(
  @ApiModelProperty("团员备注")
  val buyer_remark: String? = null,
  @ApiModelProperty("团长备注")
  val supply_remark: String? = null,
  @ApiModelProperty("供货商备注")
  val supplier_remark: String? = null,
  @ApiModelProperty("采购订单关闭记录")
  val close_order_record: String? = null
) : Serializable
