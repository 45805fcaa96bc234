/*
 * Gson model that holds one level integer, 0 when it is missing from the JSON.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class CurCaptLevel(
    @SerializedName("level")
    @ApiModelProperty("带货等级")
    val level: Int = 0
)
