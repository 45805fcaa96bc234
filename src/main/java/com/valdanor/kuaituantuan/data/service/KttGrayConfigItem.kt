/*
 * Gson model pairing a strategy string with a map of return values. Values typed Any get Gson's
 * default types, so JSON numbers come back as Double.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.HashMap

@Keep
class KttGrayConfigItem(
    @SerializedName("strategy")
    val strategy:String?,
    @SerializedName("return_values")
    val returnValues:HashMap<String, Any>?
) {
}
