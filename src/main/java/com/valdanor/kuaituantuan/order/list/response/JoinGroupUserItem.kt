/*
 * Describes one member in GroupInfo's joined-user list; the flags are nullable Booleans, so an
 * absent key reads as null rather than false.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class JoinGroupUserItem(
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("is_initiator") val isInitiator: Boolean? = null,
    @SerializedName("is_self") val isSelf: Boolean? = null,
) :
    Serializable {
}
