/*
 * Gson-mapped, Serializable description of who can see a moment: a numeric visibility type, its
 * display name and an optional list of fan groups.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A missing type defaults to VISIBLE_TYPE_ONLY_SELF, and groups defaults to null, so readers must
 * handle a null list.
 */
@Keep
class MomentVisibilityInfo(
    @SerializedName("visible_type")
    val type: Int = 0,
    @SerializedName("visible_type_name")
    val name: String = "",
    @SerializedName("visible_group_list")
    val groups: List<MomentVisibleGroup>? = null
) : Serializable {
    companion object {
        // 0仅自己可见 1全部粉丝可见 2指定粉丝组可见 3指定粉丝组不可见
        const val VISIBLE_TYPE_ONLY_SELF = 0
        const val VISIBLE_TYPE_FANS = 1
        const val VISIBLE_TYPE_IN_GROUP = 2
        const val VISIBLE_TYPE_OUT_GROUP = 3
    }
}
