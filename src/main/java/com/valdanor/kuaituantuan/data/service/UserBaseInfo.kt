/*
 * User flags read from JSON: a nullable Boolean and a nullable list of integer warn statuses.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class UserBaseInfo (
    @SerializedName("vision_for_b") val visionForB: Boolean? = null,
    @SerializedName("warn_status") val warnStatus: List<Int>? = null
) : Serializable
