/*
 * Conversation name and avatar, which default to empty strings when their keys are absent.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ConvInfo(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("avatar")
    val avatar: String = ""
)
