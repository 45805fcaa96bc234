/*
 * Response carrying after-sales stats as a list of RefundItem entries.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

/**
 * items is nullable, so callers must handle a missing list.
 */
@Keep
class QueryActivityAfterSalesStatsResp(val items: List<RefundItem>?)
