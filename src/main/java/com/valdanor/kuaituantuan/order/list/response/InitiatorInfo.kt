/*
 * Describes a group's initiator by avatar, nickname and two flags, read by Gson with the same keys
 * as JoinGroupUserItem.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InitiatorInfo(
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("is_initiator") val isInitiator: Boolean? = null,
    @SerializedName("is_self") val isSelf: Boolean? = null,
) :
    Serializable {
}
