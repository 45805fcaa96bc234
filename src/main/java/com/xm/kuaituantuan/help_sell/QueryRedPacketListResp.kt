/*
 * Response model whose packet_infos list may be null, so readers must handle its absence.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class QueryRedPacketListResp(
    @ApiModelProperty("团号") val packet_infos: List<RedPacketInfo>? = null,
)
