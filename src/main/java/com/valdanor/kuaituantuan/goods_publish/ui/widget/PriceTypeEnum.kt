/*
 * Pairs each price kind with its numeric type code and display label.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

/**
 * 价格类型
 */
public enum class PriceTypeEnum(public val type: Int, public val text: String) {
    SELLING_PRICE(0, "售价"),
    WHOLESALE_PRICE(2, "批发价")
}
