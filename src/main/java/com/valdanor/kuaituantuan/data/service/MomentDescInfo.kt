package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 圈子描述
 */
@Keep
class MomentDescInfo(
    @SerializedName("element_id")
    val elementId: String = "",
    @SerializedName("content")
    val content: String = ""
) : Serializable
