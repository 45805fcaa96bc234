/*
 * Holds a Gson-mapped list of group names and an update timestamp. Both default to null, and @Keep
 * preserves the class under code shrinking.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CurrentGroupInfo(
        @SerializedName("group_names")
        var groupNames: List<String>? = null,
        @SerializedName("update_time")
        var updateTime: Long? = null
) : Serializable
