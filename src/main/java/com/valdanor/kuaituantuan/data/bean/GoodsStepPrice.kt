/*
 * Wraps the list of step-price tiers, which is null when absent.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GoodsStepPrice (
    val goodsStepPriceItemList: List<GoodsStepPriceItemListItem>? = null,
)
