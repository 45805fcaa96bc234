/*
 * The same four zero-defaulted counts as SkuLimitQuantity, under snake_case property names.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SkuLimitQuantityV2(
    var limit_quantity: Long? = 0,
    var quantity: Long? = 0,
    var reserve_quantity: Long? = 0,
    var sold_quantity: Long? = 0,
) : Serializable
