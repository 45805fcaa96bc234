/*
 * Carries a scene number and a string value under the JSON keys scene and value, and is
 * Serializable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * scene defaults to null but value defaults to an empty string.
 */
@Keep
class SetSceneValueReq(
    @SerializedName("scene") var scene: Int? = null,
    @SerializedName("value")  var value: String? = ""
) : Serializable
