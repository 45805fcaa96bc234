/*
 * Describes a red packet campaign's progress: how many packets were received, used and issued in
 * total, plus its budget text, status, event number, type and usable range.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * As a data class, it treats two instances with the same eight values as equal, and every field
 * defaults to null.
 */
@Keep
data class RedPacketInfo(
    @ApiModelProperty("已用红包个数")
    val used_num: Int? = null,
    @ApiModelProperty("已领红包个数")
    val send_num: Int? = null,
    @ApiModelProperty("总共红包个数")
    val total_num: Int? = null,
    @ApiModelProperty("红包活动总金额")
    val total_budget_amount_desc: String? = null,
    @ApiModelProperty("红包状态：0使用中，1已结束")
    val status: Int? = null,
    @ApiModelProperty("红包活动号")
    val event_no: String? = null,
    @ApiModelProperty("红包活动类型,1、拼手气红包，2、普通红包，10、限时拼手气红包，11、限时普通红包，14、普通红包店铺券， 16、拼手气红包店铺券")
    val event_type: Int? = null,
    @ApiModelProperty("券使用范围，0为全局可用，1为本团可用")
    val usable_range: Int? = null
) : Serializable
