/*
 * Carries one nullable flag, read from the JSON key is_award, that tells whether an award was won.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class AwardTagVo (
    /**
     * 是否中奖：true-是，false-否
     */
    @SerializedName("is_award")
    val isAward : Boolean? = false

) : Serializable
