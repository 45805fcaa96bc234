/*
 * Links a goods id and SKU id to a limit quantity; none has a default.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class IxviLinSoldLimitGoods (
    var goods_id: Long?,
    var limit_quantity: Int?,
    var sku_id: Long?
        ){

}
