package order.model

/**
 * 商品信息
 */
class OrderGoodsInfo(
        var subOrderTime: String? = null, // 下单时间
        var subOrderPayment: String? = null,
        var subOrderExpress: String? = null,

        var momentsId: String? = null,

        var goodsThumbUrl: String? = null,
        var goodsName: String? = null,
        var goodsNum: String? = null,
        var goodsExternalId: String? = null,
        var hasRefund: Boolean? = null,
        var skuList: List<SkuItem>? = null
)
