/*
 * Holds four nullable Long quantity counts for a SKU, all defaulting to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SkuLimitQuantity(
    val quantity: Long? = null,
    val reserveQuantity: Long? = null,
    val limitQuantity: Long? = null,
    val soldQuantity: Long? = null
)
