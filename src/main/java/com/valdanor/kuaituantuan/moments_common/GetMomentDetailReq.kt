/*
 * Gson request body with a moments_id that defaults to empty; unlike the other files, it is not
 * Serializable.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetMomentDetailReq(
    @SerializedName("moments_id")
    val momentId: String="")
