/*
 * Request body with group_id and an integer silence status that the companion derives from a
 * Boolean.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

@Keep
class ModifyGroupSilenceReq(
        @SerializedName("group_id")
        val groupId: String,
        @SerializedName("group_silence_status")
        val status: Int) {

    companion object {

        /**
         * newObject goes through getStatus, so newObject(id, true) sends status 1 and
         * newObject(id, false) sends 0.
         */
        @JvmStatic
        fun newObject(groupId: String, silence: Boolean): ModifyGroupSilenceReq =
                ModifyGroupSilenceReq(groupId, status = getStatus(silence))

        @JvmStatic
        fun getStatus(silence: Boolean) = if (silence) 1 else 0
    }
}
