/*
 * Optional phone, logo URL and ship name for one logistics company.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep

@Keep
class LogisticCompanyItem(
    val phone: String? = null,
    val logo_url: String? = null,
    val ship_name: String? = null,
)
