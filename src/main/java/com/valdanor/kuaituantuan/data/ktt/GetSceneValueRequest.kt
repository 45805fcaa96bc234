/*
 * Request body carrying one nullable scene number, which Gson writes under the key scene.
 */
package com.valdanor.kuaituantuan.data.ktt

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GetSceneValueRequest(
    @SerializedName("scene")
    var scene: Int? = null
) : Serializable
