/*
 * Pairs a display string with a numeric time from JSON. They default to an empty string and to 0
 * when absent.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class MomentTimeInfo(
    @SerializedName("show_time")
    val displayTime: String = "",
    @SerializedName("time")
    val realTime: Long = 0
) : Serializable
