/*
 * Records refund and cancellation figures for one sub-order, keyed by order_sn; is_all_canceled
 * defaults to false, so it is never null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class SubItemDtoListItem(
  @ApiModelProperty("子单退款金额")
  val refund_goods_amount: Int? = null,
  @ApiModelProperty("子单取消件数")
  val supplier_cancel_number: Int? = null,
  @ApiModelProperty("商品信息")
  val goods_info_str: String? = null,
  @ApiModelProperty("是否已全部取消")
  val is_all_canceled: Boolean = false,
  @ApiModelProperty("子单号")
  val order_sn: String? = null,
) : Serializable {
}
