/*
 * Pairs a list kind with a code to tell how an order was created; the same code names a different
 * type in purchase and sales lists, and both types for a code share one attribute id.
 */
package com.valdanor.kuaituantuan.order.enums

import com.valdanor.kuaituantuan.order.OrderAttrs
import kotlin.jvm.JvmStatic

/**
 * 订单类型, 主要用于区分采购单以及销售单
 *
 */
enum class OrderType constructor(
    val orderListType: OrderListType,
    val code: Int,
    val desc: String,
    val attrId: Int
) {
    MY_BUY(OrderListType.PURCHASE, 0, "我的下单", OrderAttrs.buyTypeAttr),
    MY_PURCHASE(OrderListType.PURCHASE, 1, "我的采购", OrderAttrs.purchaseTypeAttr),
    SALLER_BILLING(OrderListType.PURCHASE, 2, "卖家开单", OrderAttrs.billingTypeAttr),

    CUSTOM_BUY(OrderListType.SALES, 0, "客户下单", OrderAttrs.buyTypeAttr),
    AGENT_PURCHASE(OrderListType.SALES, 1, "代理采购", OrderAttrs.purchaseTypeAttr),
    MY_BILLING(OrderListType.SALES, 2, "我的开单", OrderAttrs.billingTypeAttr);

    companion object {

        @JvmStatic
        fun fromCode(
            code: Int?,
            type: OrderListType?
        ): OrderType? {
            return findByCodeAndListType(code, type)
        }

        @JvmStatic
        fun findByCodeAndListType(
            code: Int?,
            type: OrderListType?
        ): OrderType? {
            OrderType.values().forEach {
                // Code and list type must both match: code 1 gives MY_PURCHASE for PURCHASE and
                // AGENT_PURCHASE for SALES, while a null code or null type returns null.
                if (null != code && it.code == code && it.orderListType == type) {
                    return it
                }
            }
            return null
        }
    }

}
