/*
 * Error code and message parsed from a failed login response.
 */
package com.valdanor.kuaituantuan.login

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class RequestError(
    val errCode: Long,
    val errMsg: String
) : Serializable
