/*
 * Holds a Gson-mapped map from label keys to string lists, plus an update timestamp, both
 * defaulting to null.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CurrentLabelInfo(
    @SerializedName("labels")
    var labels: Map<String, List<String>>? = null,
    @SerializedName("update_time")
    var updateTime: Long? = null
) : Serializable
