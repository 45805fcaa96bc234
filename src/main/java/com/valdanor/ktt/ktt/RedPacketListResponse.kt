/*
 * Gson model for a red packet page, with one owner id for the whole list.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

class RedPacketListResponse(
    @SerializedName("input_method_red_packet_volist")
    val redPacketList: List<RedPacketInfo2>? = null,
    @SerializedName("owner_user_no")
    val ownerUserNo: String? = null,
    @Transient
    var errorCode: Long = 0
)
