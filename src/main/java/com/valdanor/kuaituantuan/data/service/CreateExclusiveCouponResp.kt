/*
 * Serializable Gson response for coupon creation: the created red packet info and the user numbers
 * that failed, both nullable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CreateExclusiveCouponResp (
    @SerializedName("exclusive_red_packet_info")
    val exclusiveRedPacketInfo: ExclusiveRedPacketInfo? = null,
    @SerializedName("failed_user_no_list")
    val failedUserNoList: List<String>? = null
    ) : Serializable {
}
