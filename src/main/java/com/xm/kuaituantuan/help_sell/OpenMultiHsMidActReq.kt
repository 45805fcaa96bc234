/*
 * Request model carrying one supply_act_no string, empty by default.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class OpenMultiHsMidActReq(
    @ApiModelProperty("大团长开团号") val supply_act_no: String = ""
)
