/*
 * Defines the order states, each with a numeric code, display text and a state attribute id, and
 * resolves a possibly null code back to its state.
 */
package com.valdanor.kuaituantuan.order.enums

import com.valdanor.kuaituantuan.order.OrderAttrs
import kotlin.jvm.JvmStatic

/**
 * 订单状态
 *
 */
enum class OrderState(val code: Int, val desc: CharSequence, val attrId: Int) {

    /**
     * Several states share one attribute id, for example both pending states, so attrId alone
     * cannot tell states apart.
     */
    TO_BE_PAID(1, "待支付", OrderAttrs.pendingStateAttr),
    TO_BE_DELIVERED(2, "待发货",  OrderAttrs.pendingStateAttr),
    PARTIAL_DELIVERY(3, "部分发货",  OrderAttrs.warningStateAttr),
    SHIPPED(4, "已发货",  OrderAttrs.doneStateAttr),
    COMPLETED(5, "已完成",  OrderAttrs.doneStateAttr),
    CLOSED(6, "已关闭",  OrderAttrs.closedStateAttr),
    ABNORMAL(7, "状态异常",  OrderAttrs.warningStateAttr),
    CANCEL(8, "已取消",  OrderAttrs.closedStateAttr);

    companion object {
        @JvmStatic
        fun fromCode(
            code: Int?
        ): OrderState? {
            return findByCode(code)
        }

        @JvmStatic
        fun findByCode(
            code: Int?
        ): OrderState? {
            OrderState.values().forEach {
                // A null code never matches, so fromCode(null) and any code outside 1 to 8 both
                // return null.
                if (null != code && it.code == code) {
                    return it
                }
            }
            return null
        }
    }

}
