/*
 * Request body carrying only a nullable scene code, which is null when not given.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareTargetInfoReq(
    @SerializedName("scene")
    var scene: Int? = null
) : Serializable
