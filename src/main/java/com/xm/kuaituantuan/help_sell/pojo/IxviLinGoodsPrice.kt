/*
 * Pairs a goods id with its mutable list of per-SKU selling prices.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class IxviLinGoodsPrice(
    var goods_id: Long?,
    var help_sell_sku_price_list: MutableList<IxviLinSkuPrice>?
) {

}
