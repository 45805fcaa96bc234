/*
 * Gson-mapped pair of a conversation uid and its ConvInfo, declared non-null, though Gson does not
 * enforce Kotlin nullability.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class PddConvInfo(
    @SerializedName("convUid")
    val convUid: String,
    @SerializedName("convInfo")
    val convInfo: ConvInfo
)
