/*
 * Serializable cart entry: a goods id, name, image, external code and its SKU list.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No parameter has a default, so Kotlin code that builds this class must pass all five values.
 */
@Keep
class CartGoodsInfo(
    @SerializedName("goods_id")
    val goodsId: Long,//商品id
    @SerializedName("goods_name")
    val goodsName: String,//商品名称
    @SerializedName("goods_image")
    val goodsImage: String,//商品图片
    @SerializedName("goods_external_id")
    val goodsExternalId: String,//商品外部编号
    @SerializedName("sku_list")
    val skuList: List<CartSku>
):Serializable
