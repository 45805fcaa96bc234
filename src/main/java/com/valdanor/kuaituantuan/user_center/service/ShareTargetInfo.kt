/*
 * Pairs a nullable integer scene code with a string value. Scene defaults to null and value
 * defaults to an empty string.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareTargetInfo(
    @SerializedName("scene")
    var scene: Int? = null,
    @SerializedName("value")
    var value: String? = ""
) : Serializable
