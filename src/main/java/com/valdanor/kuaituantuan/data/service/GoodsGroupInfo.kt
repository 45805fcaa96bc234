/*
 * Holds one group record read from JSON: its order group sn, moment and goods ids, status, total
 * and remaining counts, expiry time, initiator and the users who joined.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable with no default, so each must be passed when the object is built in
 * code and checked for null when read.
 */
@Keep
class GoodsGroupInfo(
    @SerializedName("order_group_sn")
    val orderGroupSn: String?,
    @SerializedName("moments_id")
    val momentsId: String?,
    @SerializedName("goods_id")
    val goodsId: Long?,
    @SerializedName("group_status")
    val groupStatus: Int?,
    @SerializedName("total_group_num")
    val totalGroupNum: Int?,
    @SerializedName("remain_group_num")
    val remainGroupNum: Int?,
    @SerializedName("expire_time")
    val expireTime: Long?,
    @SerializedName("initiator_info")
    val initiatorInfo: InitiatorInfo?,    // 队长信息
    @SerializedName("join_group_users")
    val joinGroupUsers: List<JoinGroupUserInfo>?, // 参团用户头像
) : Serializable
