package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson matches joinGroupUsers by the "join_group_users" key, so the property name does not affect
 * the JSON mapping.
 */
class GroupInfo(
    @SerializedName("order_group_sn") val orderGroupSn: String? = null,
    @SerializedName("group_status") val groupStatus: Int? = null,
    @SerializedName("total_group_num") val totalGroupNum: Int? = null,
    @SerializedName("remain_group_num") val remainGroupNum: Int? = null,
    @SerializedName("expire_time") val expireTime: Long? = null,
    @SerializedName("refund_fail_msg") val refundFailMsg: String? = null,
    @SerializedName("initiator_info") val initiatorInfo: InitiatorInfo? = null,
    @SerializedName("join_group_users") val joinGroupUsers: List<JoinGroupUserItem>? = null,
) :
    Serializable {
}
