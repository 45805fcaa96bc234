/*
 * Carries a single moments_id as a Gson request body, which is empty unless set.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SetMomentReq(
    @SerializedName("moments_id")
    val id: String = ""
)
