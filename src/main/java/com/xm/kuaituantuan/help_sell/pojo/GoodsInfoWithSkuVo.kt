/*
 * Serializable goods record holding SKUs, prices, buying limits, media and supply settings. Every
 * field is a nullable var with a default, so the class can be built with no arguments.
 * goodsGroupPurchase defaults to null; most other fields default to empty, zero or false values.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class GoodsInfoWithSkuVo(
    var categoryName: String? = "",
    var costTemplateId: String? = "",
    var desensitizedQuantity: Long? = 0,
    var foreignGoodsId: Long? = 0,
    var goodsActivityType: Int? = 0,
    var goodsCover: String? = "",
    var goodsDesc: String? = "",
    var goodsId: Long? = 0,
    var goodsName: String? = "",
    var goodsStatus: Int? = 0,
    var ignoreVipDiscount: Boolean? = false,
    var isVirtualGoods: Boolean? = false,
    var isZeroYuan: Boolean? = false,
    var labels: List<Any>? = listOf(),
    var limitBuy: Int? = 0,
    var maxOnSaleGroupPrice: Long? = 0,
    var maxOnSaleNormalPrice: Long? = 0,
    var minBuy: Int? = 0,
    var minOnSaleGroupPrice: Long? = 0,
    var minOnSaleNormalPrice: Long? = 0,
    var picUrlList: List<String?>? = listOf(),
    var price: Long? = 0,
    var quantityType: Int? = 0,
    var rank: Int? = 0,
    var skuList: List<Sku?>? = listOf(),
    var goodsGroupPurchase: GoodsGroupPurchase? = null,
    var sourceType: Int? = 0,
    var startBuy: Int? = 0,
    var subscribe: Boolean? = false,
    var supplyGoodsConfig: SupplyGoodsConfig? = SupplyGoodsConfig(),
    var videoList: List<Video>? = listOf(),
    var weight: Long? = 0
):Serializable
