/*
 * Holds one order as Gson maps it from JSON, with each property bound to a snake_case key by
 * @SerializedName. Nested sender_info, order_goods_list and group_info values are parsed into
 * SenderInfo, OrderGoodsItem and GroupInfo objects. The class is open and extends BaseOrderItem,
 * so PurchaseOrderItem can subclass it and inherit every field here.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and a
 * key missing from the JSON keeps its default. That default is null for nullable fields and 0 for
 * the five non-null amounts, from mall_order_amount_delta through actual_mall_shipping_amount. The
 * first twelve properties are val; the rest are var and can be reassigned after parsing.
 */
open class OrderItem(
        @SerializedName("buyer_note")
        val buyerNote: String? = null,
        @SerializedName("order_time")
        val orderTime: Long? = null,
        @SerializedName("close_time")
        val closeTime: String? = null,
        @SerializedName("seller_note")
        val sellerNote: String? = null,
        @SerializedName("pay_order_sn")
        val payOrderSn: String? = null,
        @SerializedName("pay_time")
        val payTime: String? = null,
        @SerializedName("pay_timeout")
        val payTimeout: String? = null,
        @SerializedName("order_aggregate_status")
        val orderAggregateStatus: Int? = null,
        @SerializedName("receiver_address_snapshot_id")
        val receiverAddressSnapshotId: Long? = null,
        @SerializedName("pay_user_no")
        val payUserNo: String? = null,
        @SerializedName("shipping_time")
        val shippingTime: String? = null,
        @SerializedName("sender_info")
        val senderInfo: SenderInfo? = null,
        @SerializedName("order_type")
        var orderType: Int? = null,
        @SerializedName("mall_order_amount")
        var mallOrderAmount: Long? = null,
        @SerializedName("mall_order_amount_delta")
        var mallOrderAmountDelta: Long = 0,
        @SerializedName("actual_order_amount")
        var actualOrderAmount: Long = 0,
        @SerializedName("mall_shipping_amount")
        var mallShippingAmount: Long = 0,
        @SerializedName("mall_shipping_amount_delta")
        var mallShippingAmountDelta: Long = 0,
        @SerializedName("actual_mall_shipping_amount")
        var actualMallShippingAmount: Long = 0,
        @SerializedName("pay_status")
        var payStatus: Int? = null,
        @SerializedName("shipping_status")
        var shippingStatus: Int? = null,
        @SerializedName("order_goods_list")
        var orderGoodsList: List<OrderGoodsItem>? = null,
        @SerializedName("is_multi_mall")
        var isMultiMall: Boolean? = null,
        @SerializedName("group_info")
        var groupInfo: GroupInfo? = null
) : BaseOrderItem()
