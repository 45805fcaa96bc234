/*
 * Gson-mapped entry of a gray query result, pairing a strategy string with the WebMoveItem list it
 * returns.
 */
package com.valdanor.kuaituantuan.web_ant.move

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GrayItemValue(
    @SerializedName("strategy")
    val strategy: String,
    @SerializedName("return_values")
    val returnValues: GrayItemReturnValues
) : Serializable
