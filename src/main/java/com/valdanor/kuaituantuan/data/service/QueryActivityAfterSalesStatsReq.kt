/*
 * Request body listing the activity numbers whose after-sales stats are queried.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class QueryActivityAfterSalesStatsReq(val activity_no_list: List<String>?)
