/*
 * Mutable, nullable limit counts for one SKU, each defaulting to zero.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SkuLimitQuantity(
    var limitQuantity: Long? = 0,
    var quantity: Long? = 0,
    var reserveQuantity: Long? = 0,
    var soldQuantity: Long? = 0,
) : Serializable
