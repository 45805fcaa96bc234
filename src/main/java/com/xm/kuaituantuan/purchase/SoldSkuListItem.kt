/*
 * Describes sales of one SKU: its spec text, image, price, total amount, number sold and stock
 * type, with its spec values nested in spec_list.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * has_price is a non-null Boolean defaulting to false, so a missing value reads as false, not
 * null.
 */
@Keep
class SoldSkuListItem(
  @ApiModelProperty("sku描述（规格）")
  val sku_spec_desc: String? = null,
  @ApiModelProperty("sku图")
  val thumb_url: String? = null,
  val has_price: Boolean = false,
  @ApiModelProperty("sku描述（goodsName+规格）")
  val sku_detail_desc: String? = null,
  @ApiModelProperty("已售总金额")
  val total_amount: Int? = null,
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
  @ApiModelProperty("已售件数")
  val sold_num: Int? = null,
) : Serializable {
}
