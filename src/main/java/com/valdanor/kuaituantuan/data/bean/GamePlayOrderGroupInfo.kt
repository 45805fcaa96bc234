/*
 * Describes one game-play group order as Gson reads it. It holds the order number, an integer
 * status code, the group size and the remaining slots, the latest forming time as raw text, any
 * refund failure message, the initiator and the joined users.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The field comments imply that totalGroupNum 4 with remainGroupNum 1 means one more participant
 * is still needed, but nothing here computes or checks that.
 */
@Keep
class GamePlayOrderGroupInfo(
        /**
         * 游戏对局订单编号
         */
        @SerializedName("order_group_sn") val orderGroupSn: String? = null,
        /**
         * 游戏对局订单状态，+ 组局成功 + 组局失败 + 退款中 + 退款失败 + 退款成功
         */
        @SerializedName("group_status") val groupStatus: Int? = null,
        /**
         * 组局开启人数
         */
        @SerializedName("total_group_num") val totalGroupNum: Int? = null,
        /**
         * 剩余组局人数
         */
        @SerializedName("remain_group_num") val remainGroupNum: Int? = null,
        /**
         * 组局最晚时间
         */
        @SerializedName("expire_time") val expireTime: String? = null,
        /**
         * 组局失败提示信息
         */
        @SerializedName("refund_fail_msg") val refundFailMsg: String? = null,
        /**
         * 创建人的信息,约局链接
         */
        @SerializedName("initiator_info") val initiatorInfo: InitiatorInfo? = null,
        /**
         * 对局用户列表
         */
        @SerializedName("join_group_users") val joinGroupUsers: List<JoinGroupUser>? = null,

) : Serializable
