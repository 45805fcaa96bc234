/*
 * Gson-mapped wrapper that holds the WebMoveItem entries read from the JSON field "list".
 */
package com.valdanor.kuaituantuan.web_ant.move

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GrayItemReturnValues(
    @SerializedName("list")
    val list: List<WebMoveItem>
) : Serializable
