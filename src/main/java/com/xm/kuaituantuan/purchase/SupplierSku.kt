/*
 * Describes a supplier's SKU with its stock quantity, price, status and spec_list. It reuses
 * SpecListItem but, unlike the sold-item types, does not implement Serializable, so it cannot go
 * where a Serializable is required.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class SupplierSku(
  @ApiModelProperty("sku图")
  val thumb_url: String? = null,
  val has_price: Boolean = false,
  @ApiModelProperty("sku库存")
  val quantity: Int? = null,
  @ApiModelProperty("价格必须大于0！")
  val price: Int? = null,
  @ApiModelProperty("规格列表不能为null")
  val spec_list: List<SpecListItem>? = null,
  @ApiModelProperty("sku货号")
  val external_sku_id: String? = null,
  @ApiModelProperty("库存类型不能为null (0, \"普通库存\"),(1, \"无限库存\")")
  val quantity_type: Int? = null,
  @ApiModelProperty("主站skuId，创建传null")
  val sku_id: Long? = null,
  @ApiModelProperty("sku状态 0：正常 1:下架")
  val status: Int? = null,
) {
}
