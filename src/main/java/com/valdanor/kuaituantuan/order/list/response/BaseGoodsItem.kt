package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 基础商品信息
 */
open class BaseGoodsItem(
    @SerializedName("goods_id") public var goodsId: Long? = null,
    @SerializedName("moments_id") public var momentsId: String? = null,
    @SerializedName("goods_name") public var goodsName: String? = null,
    @SerializedName("goods_image_url") public var goodsImageUrl: String? = null,
    @SerializedName("goods_external_id") public val goodsExternalId: String? = null // 商品编码
) : Serializable {


}
