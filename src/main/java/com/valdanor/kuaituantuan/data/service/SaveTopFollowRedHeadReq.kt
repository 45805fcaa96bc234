/*
 * Wraps one non-null target uin, sent under the JSON key target_uin.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SaveTopFollowRedHeadReq(
    @SerializedName("target_uin")
    val targetUin: String
) : Serializable
