/*
 * Request model holding a single activity_no string, empty by default.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class QueryRedPacketListReq(@ApiModelProperty("团号") val activity_no: String = "")
