/*
 * Summarises one group's purchase orders with min_no to max_no and the nested sold goods;
 * serializing it works only because every nested type is Serializable.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class SoldGroupListItem(
  @ApiModelProperty("团名")
  val activity_name: String? = null,
  @ApiModelProperty("团号")
  val activity_no: String? = null,
  @ApiModelProperty("最大跟团号")
  val max_no: Int? = null,
  @ApiModelProperty("最小跟团号")
  val min_no: Int? = null,
  @ApiModelProperty("采购订单数量")
  val order_num: Int? = null,
  @ApiModelProperty("goods明细列表")
  val sold_goods_list: List<SoldGoodsListItem>? = null,
) : Serializable
