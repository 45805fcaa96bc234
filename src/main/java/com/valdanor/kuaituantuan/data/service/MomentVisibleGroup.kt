/*
 * Gson-mapped, Serializable fan group entry, the element type of the group list in
 * MomentVisibilityInfo.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Defaults are an empty id, an empty name and a fan count of zero.
 */
@Keep
class MomentVisibleGroup(
    @SerializedName("group_id")
    val groupId: String = "",
    @SerializedName("group_name")
    val groupName: String = "",
    @SerializedName("group_fans_num")
    val groupCount: Long = 0L
) : Serializable {

}
