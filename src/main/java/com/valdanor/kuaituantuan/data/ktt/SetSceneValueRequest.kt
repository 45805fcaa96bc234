/*
 * Request body that stores a string value under a scene number, the write side of
 * GetSceneValueRequest.
 */
package com.valdanor.kuaituantuan.data.ktt

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SetSceneValueRequest(
    @SerializedName("scene")
    var scene: Int? = null,
    @SerializedName("value")
    var value: String? = ""
) : Serializable
