/*
 * Holds the delivery and after-sale time types and a nullable list whose entries may be null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class PromiseInfo(
    val deliveryTimeType: Int? = null,
    val promiseInfoVolist: List<PromiseInfoVolistItem?>? = null,
    val afterSaleManagerTimeType: Int? = null
)
