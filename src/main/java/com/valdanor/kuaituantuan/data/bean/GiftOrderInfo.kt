/*
 * Carries one gift line of a game-play order. It links three order numbers (the game play, the
 * stocking sub-order and the gift order) with the goods and SKU ids, the name, count and cover
 * URL, and an integer stocking status.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable with a null default, so any key missing from the JSON stays null.
 * goodsName is documented as possibly empty, so readers must allow for that.
 */
@Keep
class GiftOrderInfo(
        /**
         * 约局订单编号
         */
        @SerializedName("game_play_sn") val gamePlaySn: String? = null,
        /**
         * 备货单子单号
         */
        @SerializedName("host_sub_order_sn") val hostSubOrderSn: String? = null,
        /**
         * 约局礼品Id
         */
        @SerializedName("gift_order_sn") val giftOrderSn: String? = null,
        /**
         * goods_id
         */
        @SerializedName("goods_id") val goodsId: Long? = null,
        /**
         * sku_id
         */
        @SerializedName("sku_id") val skuId: Long? = null,
        /**
         * 礼品名称(可能为空)
         */
        @SerializedName("goods_name") val goodsName: String? = null,
        /**
         * 礼品数量
         */
        @SerializedName("goods_number") val goodsNumber: Int? = null,
        /**
         * 礼品封面url
         */
        @SerializedName("thumb_url") val thumbUrl: String? = null,
        /**
         * 礼品备货状态；+ 未备货 + 备货中 + 已备货 + 备货失败
         */
        @SerializedName("crude_status") val crudeStatus: Int? = null,
) : Serializable
