/*
 * Holds two custom parameters; userNo uses the key ktt_user_no, while activityNo uses the
 * upper-case key ACTIVITY_NO.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareShopCustomParamsMap(
    @SerializedName("ktt_user_no") val userNo: String,
    @SerializedName("ACTIVITY_NO") val activityNo: String
): Serializable
