/*
 * One record of a share action, with a name, a numeric time, an action type code and an avatar
 * string, all required in the constructor.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The property type reads the JSON key action_type.
 */
@Keep
class ShareRecord(
    @SerializedName("name") val name: String,
    @SerializedName("time") val time: Long,
    @SerializedName("action_type") val type: Int,
    @SerializedName("avatar") val avatar: String
) : Serializable
