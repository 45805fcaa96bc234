package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品SKU信息
 *
 */
@Keep
data class GoodsSkuInfo(
    @SerializedName("thumb_url")
    val thumb: String,
    @SerializedName("spec_id_list")
    val specIdList: List<Long>,
    @SerializedName("quantity")
    val quantity: Long,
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
) : Serializable
