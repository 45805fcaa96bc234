/*
 * Gson-mapped state of one group: its serial, linked moments and goods, status, total and
 * remaining slots, remaining time, initiator and joined users.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so absent JSON values become null; groupStatus and remainTime are vars
 * that code can change after parsing.
 */
@Keep
class GroupInfo(
    @SerializedName("order_group_sn")
    val orderGroupSn: String?,
    @SerializedName("moments_id")
    val momentsId: String?,
    @SerializedName("goods_id")
    val goodsId: Long?,
    @SerializedName("group_status")
    var groupStatus: Int?,
    @SerializedName("total_group_num")
    val totalGroupNum: Int?,
    @SerializedName("remain_group_num")
    val remainGroupNum: Int?,
    @SerializedName("remain_time")
    var remainTime: Long?,
    @SerializedName("initiator_info")
    val initiatorInfo: InitiatorInfo?,
    @SerializedName("join_group_users")
    val joinGroupUsers: List<JoinGroupUserInfo>?
) : Serializable
