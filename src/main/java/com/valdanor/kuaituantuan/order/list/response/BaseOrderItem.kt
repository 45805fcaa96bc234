/*
 * Carries the buyer, seller, payment and item-count fields shared by order list entries, mapped by
 * Gson from snake_case keys and Serializable so a whole entry can be passed along.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so a missing key leaves it null.
 */
open class BaseOrderItem(
    @SerializedName("mall_order_sn")
    public var mallOrderSn: String? = null,// 发货单号

    @SerializedName("sku_total_number")
    public var skuTotalNumber: Int? = null,// 商品件数

    @SerializedName("buyer_name")
    public var buyerName: String? = null,// 买家昵称

    @SerializedName("buyer_avatar")
    public var buyerAvatar: String? = null,// 买家头像

    @SerializedName("seller_name")
    public var sellerName: String? = null,// 卖家昵称

    @SerializedName("seller_avatar")
    public var sellerAvatar: String? = null,// 卖家头像

    @SerializedName("pay_source")
    public var paySource: Int? = null,     // 支付方式id
) : Serializable {


}
