/*
 * Mutable, serializable summary of one order: identifiers, buyer details, status codes, goods,
 * prices, group info and server time, with every field except refund nullable.
 */
package com.valdanor.kuaituantuan.order.model

import com.valdanor.kuaituantuan.order.list.response.GroupInfo
import java.io.Serializable
import order.model.OrderGoodsInfo

/**
 * Every property is a var with a default, so an instance can start empty and be filled in steps;
 * Java serialization fails at runtime unless non-null GroupInfo and OrderGoodsInfo values are
 * Serializable too.
 */
class OrderSummaryEntity(
    var refund: Boolean = false,
    var orderNum: String? = null,
    var refundMallBizSn: String? = null,
    var purchaseSourceMallOrderSn: String? = null,
    var canPurchase: Boolean? = null,
    var hasPurchaseOrder: Boolean? = null,
    var orderType: Int? = null,
    var paySource: Int? = null,
    var time: Long? = null,
    var userAvatar: String? = null,
    var userName: String? = null,
    var buyerName: String? = null,
    var orderStatus: Int? = null,
    var payStatus: Int? = null,
    var shippingStatus: Int? = null,
    var goodsList: List<OrderGoodsInfo>? = null,
    var totalPrice: String? = null,
    var totalShippingAmount: Long? = null,
    var isMultiMall: Boolean? = null,
    var groupInfo: GroupInfo? = null,
    var serverTime: Long? = null
) : Serializable
