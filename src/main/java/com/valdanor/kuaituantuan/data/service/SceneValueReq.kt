/*
 * Serializes to a JSON object holding a single integer scene value.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SceneValueReq(@SerializedName("scene") val scene: Int) : Serializable
