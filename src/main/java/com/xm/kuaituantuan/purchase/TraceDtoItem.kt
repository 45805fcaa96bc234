package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * Serializable holder for a parcel's carrier, tracking number, newest trace line and full trace
 * list; every field defaults to null, and Java serialization needs each ExpressTraceListItem to be
 * serializable too.
 */
@Keep
class TraceDtoItem (
    @ApiModelProperty("物流公司code")
    val shipping_id : Long? = null,
    @ApiModelProperty("最新一条轨迹描述")
    val latest_trace_desc : String? = null,
    @ApiModelProperty("物流公司名")
    val shipping_company : String? = null,
    @ApiModelProperty("物流轨迹")
    val express_trace_list : MutableList<ExpressTraceListItem>? = null,
    @ApiModelProperty("物流单号")
    val track_no : String? = null,
) : Serializable
