/*
 * Groups a shop's identifiers with its goods and statistics blocks.
 */
package com.valdanor.kuaituantuan.user_center.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * goodsInfo and statisticInfo lack defaults, so no no-argument constructor exists and the
 * empty-string defaults apply only to constructor calls from Kotlin.
 */
class ShopStatisticInfoResp(
    /**
     * 标识店铺信息
     */
    @SerializedName("shop_id")
    val shopId: String? = "",
    @SerializedName("shop_name")
    val shopName: String? = "",
    @SerializedName("activity_no")
    val activityNo: String? = "",
    /**
     * 标识店铺商品信息
     */
    @SerializedName("shop_goods")
    val goodsInfo: ShopGoodsInfo?,
    /**
     * 标识店铺数据信息
     */
    @SerializedName("shop_statistics")
    val statisticInfo: ShopStatisticInfo?
) : Serializable
