/*
 * Holds one price step; every nullable field defaults to zero or false.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class GoodsStepPriceItem(
    var buy_num: Int? = 0,
    var exceeded_num: Int? = 0,
    var is_current_step: Boolean? = false,
    var price: Int? = 0
) {

}
