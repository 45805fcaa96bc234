/*
 * Moment timestamp pair: a display string from the server plus a raw Long time, zero when absent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MomentTimeInfo(
    @SerializedName("show_time")
    val displayTime: String = "",

    @SerializedName("time")
    val realTime: Long = 0L,

    ) : Serializable
