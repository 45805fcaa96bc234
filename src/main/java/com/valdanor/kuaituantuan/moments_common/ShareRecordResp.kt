/*
 * Gson response with a user_list of ShareRecord entries and a separate cnt that is decoded, not
 * computed from the list size.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShareRecordResp(
    @SerializedName("user_list") val list: List<ShareRecord>,
    @SerializedName("cnt") val cnt: Int
) : Serializable
