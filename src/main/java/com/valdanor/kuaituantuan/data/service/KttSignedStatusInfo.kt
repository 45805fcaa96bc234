/*
 * Holds signing status values read from JSON, all nullable and defaulting to null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class KttSignedStatusInfo(
    @SerializedName("status_for_b")
    val statusForB: Int? = null,
    @SerializedName("status_for_c")
    val statusForC: Int? = null,
    @SerializedName("confirm_time")
    val confirmTime: Long? = null,
    @SerializedName("status")
    val status: Int? = null
) {
    /**
     * Written by hand because this is a plain class, so it gets no generated toString; a null
     * field prints as "null".
     */
    override fun toString(): String {
        return "KttSignedStatusInfo(statusForB=$statusForB, statusForC=$statusForC, confirmTime=$confirmTime, status=$status)"
    }
}
