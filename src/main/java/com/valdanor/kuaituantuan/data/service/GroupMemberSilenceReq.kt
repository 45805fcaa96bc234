/*
 * Request that sets one member's silence status in a group, sent as a numeric silence_status; the
 * companion turns a Boolean into that code and builds the request from it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

@Keep
class GroupMemberSilenceReq(
        @SerializedName("group_id")
        val groupId: String,
        @SerializedName("silence_status")
        val status: Int,
        @SerializedName("target_uin")
        val targetUin: String) {

        companion object {
                @JvmStatic
                fun getStatus(silence: Boolean): Int {
                        // true maps to 1 and false maps to 0.
                        return if (silence) 1 else 0
                }

                @JvmStatic
                fun newObject(groupId: String, silence: Boolean,  targetUin: String): GroupMemberSilenceReq{
                        // Routing through getStatus keeps the Boolean-to-code rule in one place,
                        // so newObject("g", true, "u") sends silence_status 1.
                        return GroupMemberSilenceReq(groupId, getStatus(silence), targetUin)
                }
        }
}
