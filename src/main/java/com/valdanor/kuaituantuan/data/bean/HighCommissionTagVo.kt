/*
 * Maps the snake_case tag_id and min_commission keys to nullable Ints, and is Serializable for
 * Java object serialization.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class HighCommissionTagVo(
    @SerializedName("tag_id")
    val tagId: Int? = null,
    @SerializedName("min_commission")
    val minCommission: Int? = null,
): Serializable
