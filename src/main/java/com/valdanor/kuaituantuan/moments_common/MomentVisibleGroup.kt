/*
 * One group named by a visibility rule, holding its id, name and fan count; groupCount is a Long
 * defaulting to zero.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MomentVisibleGroup(
    @SerializedName("group_id")
    val groupId: String = "",

    @SerializedName("group_name")
    val groupName: String = "",

    @SerializedName("group_fans_num")
    val groupCount: Long = 0L,

    ) : Serializable
