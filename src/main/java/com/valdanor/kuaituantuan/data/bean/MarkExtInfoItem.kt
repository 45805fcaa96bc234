package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 标签的扩充信息
 */
@Keep
class MarkExtInfoItem(@SerializedName("mark_id") val markId: Int? = null,
                      @SerializedName("status") val status: Int? = null) : Serializable
