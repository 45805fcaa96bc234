/*
 * Generic response envelope: success flag, error details, optional typed result.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep

@Keep
class KttBaseResponse<T>(
    val success: Boolean?, val error_code: Int?,
    val error_msg: String?, val message : String?, val result: T?
)
