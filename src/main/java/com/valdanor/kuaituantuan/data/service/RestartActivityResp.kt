/*
 * Status code plus three times as strings, all nullable, keyed by property name.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class RestartActivityResp(
    val current_status: Int?,
    val server_time: String?,
    val start_time: String?,
    val end_time: String?,
)
