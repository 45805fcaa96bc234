/*
 * Request body that Gson writes as one JSON field, moments_id, taken from id.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShareRecordReq(
    @SerializedName("moments_id") val id: String
) : Serializable
