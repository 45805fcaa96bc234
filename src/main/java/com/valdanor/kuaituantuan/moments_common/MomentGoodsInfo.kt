/*
 * Holds one goods record decoded from JSON by Gson, with each property mapped to a snake_case key
 * through SerializedName. Prices arrive both as Long amounts and as preformatted yuan strings. The
 * spec and SKU lists stay null when their keys are absent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and any key missing from
 * the JSON keeps its default. templateId defaults to "0", while the other strings default to
 * empty.
 */
@Keep
data class MomentGoodsInfo(
    @SerializedName("goods_id")
    val goodsId: Long = 0,
    @SerializedName("parent_goods_id")
    val parentGoodsId: Long = 0,
    @SerializedName("root_goods_id")
    val rootGoodsId: Long = 0,
    @SerializedName("price_type")
    val priceType: Int = 0,
    @SerializedName("min_price")
    val minPrice: Long = 0,
    @SerializedName("min_price_in_yuan")
    val minPriceInYuan: String = "",
    @SerializedName("max_price")
    val maxPrice: Long = 0,
    @SerializedName("max_price_in_yuan")
    val maxPriceInYuan: String = "",
    @SerializedName("min_cost_price")
    val minCost: Long = 0,
    @SerializedName("max_cost_price")
    val maxCost: Long = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("goods_name")
    val goodsName: String = "",
    //外部代码
    @SerializedName("goods_external_id")
    val goodsExternalId: String = "",
    @SerializedName("spec_volist")
    val specList: List<GoodsSpecInfo>? = null,
    @SerializedName("sku_list")
    val skuList: List<GoodsSkuInfo>? = null,
    @SerializedName("cost_template_id")
    val templateId: String = "0",
    @SerializedName("cost_template_name")
    val templateName: String = ""
) : Serializable
