/*
 * Request model with one snake_case collection_activity_no string, empty by default.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class QueryGoodsInfoForCustomEditReq(
    @ApiModelProperty("团号") val collection_activity_no: String = "",
)
