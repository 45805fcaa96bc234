/*
 * Response model whose single can_open flag defaults to false.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class OpenMultiHsMidActResp(
    @ApiModelProperty("是否能开三级帮卖二级团") val can_open: Boolean = false,
)
