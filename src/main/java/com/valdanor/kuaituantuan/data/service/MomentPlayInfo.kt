package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品玩法信息
 */
@Keep
class MomentPlayInfo(
    @SerializedName("unique_code")
    val uniqueCode: String? = null,
) : Serializable
