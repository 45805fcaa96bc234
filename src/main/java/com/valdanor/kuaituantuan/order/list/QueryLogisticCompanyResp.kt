/*
 * Response body listing company strings; the list may be null.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep

@Keep
class QueryLogisticCompanyResp(
    val items: List<String>?
)
