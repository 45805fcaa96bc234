/*
 * Gson-mapped record for one SKU, holding its thumbnail, spec ids and spec entries, price list,
 * stock quantity, status codes and cost and group prices, tied to a goods item and a moments_id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON keys thumb_url and sku_external_id land in thumb and externalSkuId, so search by JSON
 * key, not property name; priceList, specList, costPrice and groupPrice are nullable, while the
 * Int codes priceStatus, quantityType and status stay raw numbers.
 */
@Keep
class GoodsSkuInfo(
    @SerializedName("thumb_url")
    val thumb: String,
    @SerializedName("spec_id_list")
    val specIdList: List<Long>,
    @SerializedName("goods_id")
    val goodsId: Long,
    @SerializedName("sku_id")
    val skuId: Long,
    @SerializedName("root_sku_id")
    val rootSkuId: Long,
    @SerializedName("price_list")
    val priceList: List<GoodsSkuPriceInfo>?,
    @SerializedName("price_status")
    val priceStatus: Int,
    @SerializedName("moments_id")
    val momentsId: String,
    @SerializedName("spec_list")
    val specList: List<GoodsSkuSpecInfo>?,
    @SerializedName("quantity")
    val quantity: Long,

    @SerializedName("quantity_type")
    val quantityType: Int,

    @SerializedName("parent_sku_id")
    val parentSkuId: Long,
    @SerializedName("sku_external_id")
    val externalSkuId: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("cost_price")
    val costPrice: Long?,
    @SerializedName("group_price")
    val groupPrice: Long?

) : Serializable
