/*
 * Base response whose success flag defaults to true if the key is absent.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseResponse(@SerializedName("success") public var success: Boolean = true) :
    Serializable {
}
