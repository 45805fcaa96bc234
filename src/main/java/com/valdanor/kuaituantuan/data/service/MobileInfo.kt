/*
 * Holds a nullable mobile string, filled by Gson through the implicit no-argument constructor.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MobileInfo {
    @SerializedName("mobile")
    var mobile: String? = null
}
