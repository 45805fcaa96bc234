/*
 * Immutable response holding a success flag, an error code and a group number in result; only
 * success defaults to null.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class GenerateActivityNoResp(
    @ApiModelProperty("结果")
    val success: Boolean? = null,
    @ApiModelProperty("错误码")
    val error_code: Int? = 0,
    @ApiModelProperty("团号")
    val result: String? = ""
)
