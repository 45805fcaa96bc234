/*
 * Holds a fixed pair of price captions, order price then cost price, at package level.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

val labels: List<String> = listOf("下单价", "成本价")
