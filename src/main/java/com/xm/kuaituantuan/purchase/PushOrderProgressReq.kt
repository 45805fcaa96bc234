/*
 * Carries a single async submission ticket id, which is null unless supplied.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class PushOrderProgressReq(
    @ApiModelProperty(value = "异步提交id")
    val ticket_id: String? = null
)
