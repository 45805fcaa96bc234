/*
 * Describes one sold product within a sold group: its IDs, text, thumbnail and status codes, plus
 * per-SKU sales in sold_sku_list. Every property is a nullable val defaulting to null, so a
 * no-argument instance is valid but empty.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class SoldGoodsListItem(
  @ApiModelProperty("商品名称")
  val goods_name: String? = null,
  @ApiModelProperty("供货ID")
  val supply_id: String? = null,
  @ApiModelProperty("供应商商品所属uid")
  val supplier_uid: Long? = null,
  @ApiModelProperty("已售sku的信息")
  val sold_sku_list: List<SoldSkuListItem>? = null,
  @ApiModelProperty("商品ID")
  val goods_id: Long? = null,
  @ApiModelProperty("商品描述")
  val goods_desc: String? = null,
  val source: Int? = null,
  @ApiModelProperty("商品货号，没有可传null")
  val goods_external_id: String? = null,
  @ApiModelProperty("商品首图")
  val goods_thumb_url: String? = null,
  @ApiModelProperty("店铺ID")
  val mall_id: Long? = null,
  @ApiModelProperty("类目ID")
  val cat_id: Long? = null,
  @ApiModelProperty("可见类型 0:全部可见，1:白名单可见 2:黑名单不可见")
  val visible_type: Int? = null,
  @ApiModelProperty("商品状态 0:正常 1:下架")
  val status: Int? = null,
) : Serializable {
}
