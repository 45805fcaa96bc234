/*
 * Tips response whose tip property yields at most one tip, gated by tipsFlag.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class UserTipsResp(
    @SerializedName("tips_vos")
    val tipsList: List<UserTipsInfo> = arrayListOf(),
    @SerializedName("server_time") val serverTime: Long = 0L,
    @SerializedName("tips_flag") val tipsFlag: Boolean = false
) : Serializable {

    val tip: UserTipsInfo?
        get() {
            // If tipsFlag is false or the list is empty, this returns null; otherwise of three
            // flagged tips only the first is returned.
            return if (tipsFlag && tipsList.isNotEmpty()) {
                tipsList[0]
            } else {
                null
            }
        }

    override fun toString(): String {
        return "UserTipsResp(tipList=$tipsList, serverTime=$serverTime, tipsFlag=$tipsFlag)"
    }
}
