/*
 * Holds three nullable integer codes read from sub_type, mark_id and status; each stays null when
 * the JSON omits it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class MarkExtInfoItem(
    @ApiModelProperty("子类型 65-黄金口碑 64-铂金口碑 63-黑金口碑")
    @SerializedName("sub_type")
    val subType: Int? = null,
    @ApiModelProperty("66-履约保障，帮卖口碑认证 67-广受好评 ")
    @SerializedName("mark_id")
    val markId: Int? = null,
    @ApiModelProperty("1-已获取 2-未解锁")
    @SerializedName("status")
    val status: Int? = null
) {

    /**
     * Written by hand because a plain class has no generated toString; absent codes print as null.
     */
    override fun toString(): String {
        return "MarkExtInfoItem(subType=$subType, markId=$markId, status=$status)"
    }


}
