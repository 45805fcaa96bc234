/*
 * Holds a scene's string value; an absent result stays empty because Kotlin emits a no-arg
 * constructor when all parameters have defaults.
 */
package com.valdanor.kuaituantuan.data.ktt

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GetSceneValueResponse(
    @SerializedName("result")
    var result: String? = ""
) : Serializable
