/*
 * Pairs a SKU id with its selling price, both nullable Longs.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class IxviLinSkuPrice (
    var sku_id: Long?,
    var selling_price: Long?
        ){

}
