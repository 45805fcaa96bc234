/*
 * Carries commission rate, goods type and supply act number; every field has a default.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class IxviLinGoodsVo (
    var commission_rate: Int? = 0,
    var mall_help_sell_goods_type: Int? = 0,// 团长带货商品类型
    var supply_act_no: String? = ""
        ){

}
