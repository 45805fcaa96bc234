/*
 * Request carrying one required id, written under the JSON key moments_id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareRecordReq(
    @SerializedName("moments_id") val id: String
) : Serializable
