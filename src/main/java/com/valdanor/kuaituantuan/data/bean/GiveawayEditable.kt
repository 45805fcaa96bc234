/*
 * Holds the editable fields of one giveaway item: what is given (goods, SKU, name, cover), how
 * many are given and under which threshold, plus stock counters and a check status with its
 * message. The field comments tie the required fields to giveawayType and sourceType, but
 * giveawayType is not a property here, so its value comes from whatever builds or reads this
 * object.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GiveawayEditable(
        /**
         * 商品名称，当为队长赠送（giveawayType：3），来源为自定义（sourceType：2）时，必
         * 填。
         */
        val goodsName: String? = null,

        /**
         * 商品封面图，当giveawayType：3， sourceType：2时，必
         * 填。
         */
        val goodsCover: String? = null,

        /**
         * 数量
         */
        val quantity: Long? = null,

        /**
         * 门槛，结合giveawayType，必
         * 填。
         * 队员赠送（giveawayType：4）、普通赠送（giveawayType：1）时，giveThreshold：0，
         * 表示无限制；
         * 还有1预热产品（queueStatus：1）赠送，0预热头橙（queueStatus：0）赠送的门槛限制。
         */
        val giveThreshold: Long? = null,

        /**
         * external_sku_id
         */
        val externalSkuId: String? = null,

        /**
         * 赠送数量，当giveawayType：7，sourceType：1时，必填
         */
        val giveNum: Long? = null,

        /**
         * reserve_quantity
         */
        val reserveQuantity: Long? = null,

        /**
         * goods_id，当为有库存（sourceType：1）时必须填goodsId
         */
        val goodsId: Long? = null,

        /**
         * sku_id，当为有库存（sourceType：1）时必须填skuId
         */
        val skuId: Long? = null,

        /**
         * source_type
         */
        val sourceType: Int? = null,

        /**
         * sold_quantity
         */
        val soldQuantity: Long? = null,

        /**
         * check_status
         */
        val checkStatus: Int? = null,

        /**
         * foreign_goods_id
         */
        val foreignGoodsId: Long? = null,

        /**
         * quantity_type
         */
        val quantityType: Int? = null,

        /**
         * quantity_delta
         */
        val quantityDelta: Long? = null,

        /**
         * market_price
         */
        val marketPrice: Long? = null,

        /**
         * total_quantity
         */
        val totalQuantity: Long? = null,

        /**
         * check_message
         */
        val checkMessage: String? = null
)
