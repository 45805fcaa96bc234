/*
 * Reply to the create call: new activity number and error message, each empty by default.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class CreateIxviLinActivityResp(
    @ApiModelProperty("团号") val activity_no: String = "",
    @ApiModelProperty("错误提示") val error_msg: String = ""
)
