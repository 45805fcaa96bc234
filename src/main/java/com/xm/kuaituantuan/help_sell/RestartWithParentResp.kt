/*
 * Reports whether a group restarts together with its parent group, false by default.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class RestartWithParentResp(
    @ApiModelProperty("是否随父团一起重启")
    val restart_with_parent: Boolean = false
) {

}
