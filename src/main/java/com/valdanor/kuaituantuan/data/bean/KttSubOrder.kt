/*
 * Holds one sub-order record read from JSON. Gson's SerializedName maps each snake_case key onto a
 * camelCase property. Every property is nullable and defaults to null, so a key missing from the
 * payload leaves that property null. Readers must null-check a property before doing arithmetic
 * with it. Money values are held as Long and counts as Int.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming the class, which reflective mapping by
 * property name relies on. Because every parameter has a default, Kotlin also emits a no-argument
 * constructor. Serializable works because String, Long and Int are all serializable.
 */
@Keep
class KttSubOrder(
    //sku_id
    @SerializedName("sku_id")
    val skuId :Long? = null,
    //商品ID
    @SerializedName("goods_id")
    val goodsId :Long? = null,
    //子订单sn
    @SerializedName("sub_order_sn")
    val subOrderSn :String? = null,
    //订单金额
    @SerializedName("order_amount")
    val orderAmount :Long? = null,
    //总的商品价格
    @SerializedName("goods_amount")
    val goodsAmount :Long? = null,
    //总的商品运费
    @SerializedName("shipping_amount")
    val shippingAmount :Long? = null,
    @SerializedName("goods_name")
    val goodsName :String? = null,
    //商品数量
    @SerializedName("goods_number")
    val goodsNumber :Int? = null,
    //商品规格
    @SerializedName("goods_specification")
    val goodsSpecification :String? = null,
    //已核销件数
    @SerializedName("verification_number")
    val verificationNumber :Int? = null,
    //待核销件数
    @SerializedName("need_verification_number")
    val needVerificationNumber :Int? = null,
    //商品主图url
    @SerializedName("thumb_url")
    val thumbUrl :String? = null,
    //优惠金额
    @SerializedName("merchant_discount")
    val merchantDiscount :Long? = null,
    @SerializedName("to_verification_amount")
    val toVerificationAmount :Long? = null,
    //订单取消状态
    @SerializedName("cancel_status")
    val cancelStatus :Int? = null,
    //物流状态
    @SerializedName("shipping_status")
    val shippingStatus :Int? = null,
    //已取消的数量
    @SerializedName("already_cancel_number")
    val alreadyCancelNumber :Int? = null,
    //可取消的数量
    @SerializedName("available_cancel_number")
    val availableCancelNumber :Int? = null,
    //有效商品数量
    @SerializedName("valid_goods_number")
    val validGoodsNumber :Int? = null,
    //有效商品金额
    @SerializedName("real_goods_amount")
    val realGoodsAmount :Long? = null,
    //可退商品金额
    @SerializedName("refundable_goods_amount")
    val refundableGoodsAmount :Long? = null,
    //已退商品金额
    @SerializedName("refund_goods_amount")
    val refundGoodsAmount :Long? = null,
    //sku的单价
    @SerializedName("goods_price_exclude_merchant_discount")
    val goodsPriceExcludeMerchantDiscount :Long? = null,
    //是否代采
    @SerializedName("supply_purchase_status")
    val supplyPurchaseStatus :Int? = null,
) : Serializable{
}
