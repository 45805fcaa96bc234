/*
 * Carries a group red packet setup: event number, type, packet count, usable range and total
 * amount. No field has a default, so callers must pass all five, though each may be null.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class GroupRedPacketConfigInfo (
    @ApiModelProperty("团红包活动号，没有即表示新建；有则不作任何操作")
    var event_no: String?,
    @ApiModelProperty("红包活动类型：1、拼手气红包，2、普通红包（均分），10、拼手气限时红包，11、普通限时红包（均分），14、普通红包店铺券， 16、拼手气红包店铺券")
    var event_type: Int?,
    @ApiModelProperty("红包总个数")
    var packet_num: Int?,
    @ApiModelProperty("券使用范围，0为全局可用，1为本团可用，默认0")
    var usable_range: Int?,
    @ApiModelProperty("红包总金额")
    var total_amount: Int?
){
}
