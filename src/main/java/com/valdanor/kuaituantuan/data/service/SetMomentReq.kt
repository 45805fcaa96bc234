/*
 * Gson-mapped request with one field, id, written under the JSON key moments_id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * id defaults to an empty string, so it is never null when built in Kotlin.
 */
@Keep
class SetMomentReq(
    @SerializedName("moments_id") val id: String = ""
)
