package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 设置开关状态
 */
@Keep
class ModifySwitchStatusReq(
    @SerializedName("managed_uid")
    val managedUid: String,
    @SerializedName("switch_type")
    val switchType: Int,
    @SerializedName("is_opened")
    val isOpened: Boolean
)
