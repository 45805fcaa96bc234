/*
 * Carries a single activity_no value; @Keep keeps it through shrinking.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep

@Keep
class ActivityNoReq(
    val activity_no: String
)
