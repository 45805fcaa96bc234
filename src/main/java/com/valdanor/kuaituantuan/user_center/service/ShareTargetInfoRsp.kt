/*
 * Response body with a single result string that defaults to empty when built in code.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareTargetInfoRsp(
    @SerializedName("result")
    var result: String? = ""
) : Serializable
