package com.valdanor.kuaituantuan.user_center.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 橱窗商品信息
 * @param normalGoodsNum 正常的商品数
 * @param hideGoodsNum 隐藏的商品数
 */
class ShopGoodsInfo(
    @SerializedName("normal_goods_num")
    val normalGoodsNum: Int? = 0,
    @SerializedName("hide_goods_num")
    val hideGoodsNum: Int? = 0
) : Serializable
