/*
 * Holds an immutable, Serializable error code and non-null message, kept from shrinking by @Keep.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class RespError(val errorCode: Int, val errorMsg: String) : Serializable
