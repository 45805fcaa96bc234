/*
 * Wraps a nullable vip_status code; null, the default 0, or any code other than 1 reads as not
 * enabled.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class VipInfoResp(
    @ApiModelProperty(value = "会员功能状态 1-开启 2-关闭 3-预览 4-功能初始化中")
    var vip_status: Int? = 0
) {
    // 仅状态为1时视为开启
    val isEnable get() = vip_status == 1
}
