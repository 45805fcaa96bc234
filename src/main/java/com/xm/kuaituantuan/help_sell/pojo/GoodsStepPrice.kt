/*
 * Sold quantity together with step-price items, which default to an empty list.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class GoodsStepPrice(
        var goods_sold_quantity: Int? = 0,
        var goods_step_price_item_list: List<GoodsStepPriceItem>? = listOf()
)
