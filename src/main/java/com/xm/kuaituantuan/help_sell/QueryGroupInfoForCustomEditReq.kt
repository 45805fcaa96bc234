/*
 * Request model keyed by camelCase collectionActivityNo, unlike its snake_case siblings, and empty
 * by default.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class QueryGroupInfoForCustomEditReq(
    @ApiModelProperty("团号") val collectionActivityNo: String = "",
)
