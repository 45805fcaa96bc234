/*
 * Pairs the two order payment kinds, ordinary (0) and cross-store (1), with Chinese labels.
 */
package com.valdanor.kuaituantuan.order.enums

enum class PayTypeEnum(val code: Int, val desc: String) {
    NONE(0, "非跨店支付单"),
    CROSS_MALL(1, "跨店支付单")
}
