/*
 * Sets or queries a switch type for a managed user. The Kotlin name managedUid maps to the JSON
 * key manager_uid, and switch type 1 is the only code defined here.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BatchQuerySwitchReq(
    @SerializedName("manager_uid")
    val managedUid: String,
    @SerializedName("switch_type")
    val switchType: Int,
    @SerializedName("is_opened")
    val isOpened: Boolean
) {
    companion object {
        /**
         * 消息免打扰
         */
        const val SWITCH_TYPE_QUIET = 1
    }
}
