package order.model

/**
 * 商品规格信息
 */

class SkuItem(
        /**
         * 商品规格
         */
        var goodsSpec: String? = null,
        /**
         * 商品价格
         */
        var goodsPrice: Long = 0,
        /**
         * 调价信息
         */
        var goodsPriceDelta: Long = 0,
        /**
         * 商品数量
         */
        var goodsCount: Int? = null,
        /**
         * 退款金额
         */
        var refundAmount: Long? = null
)
