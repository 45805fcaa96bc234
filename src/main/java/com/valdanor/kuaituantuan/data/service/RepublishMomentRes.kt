/*
 * All parameters have defaults, so Kotlin adds a no-argument constructor and Gson keeps id empty
 * when absent.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RepublishMomentRes(
    @SerializedName("moments_id") val id: String = "",
    @SerializedName("publish_at") val publishAt: Long? = 0
) : Serializable
