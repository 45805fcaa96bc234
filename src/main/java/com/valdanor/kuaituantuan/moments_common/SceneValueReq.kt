/*
 * Carries a single integer scene value as a Gson request body that is also Serializable.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SceneValueReq(
    @SerializedName("scene")
    val scene: Int
) : Serializable
