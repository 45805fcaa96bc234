package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * JoinGroupUsers keeps its capitalised name; Gson matches it by the "join_group_users" key, so
 * renaming the property leaves the JSON mapping unchanged.
 */
class GroupInfo(
    @SerializedName("order_group_sn") val orderGroupSn: String? = null,
    @SerializedName("group_status") val groupStatus: Int? = null,
    @SerializedName("total_group_num") val totalGroupNum: Int? = null,
    @SerializedName("remain_group_num") val remainGroupNum: Int? = null,
    @SerializedName("expire_time") val expireTime: Long? = null,
    @SerializedName("refund_fail_msg") val refundFailMsg: String? = null,
    @SerializedName("initiator_info") val initiatorInfo: InitiatorInfo? = null,
    @SerializedName("join_group_users") val JoinGroupUsers: List<JoinGroupUserItem>? = null,
) :
    Serializable {
}
