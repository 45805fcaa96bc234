/*
 * Visibility setting: a type code plus a group list, which Gson maps from visible_type and
 * visible_group_list; visibleGroupNames carries no key annotation.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 可见群组
 */
@Keep
class VisibleGroup(
    @SerializedName("visible_group_list") var visibleGroupList: List<String>? = null,
    @SerializedName("visible_type") var visibleType: Int = VISIBLE_TYPE_FANS,
    val visibleGroupNames: List<String>? = null,
) : Serializable {
    /**
     * Codes for visibleType; the constructor defaults to VISIBLE_TYPE_FANS, which is 1.
     */
    companion object {
        const val VISIBLE_TYPE_ONLY_SELF = 0
        const val VISIBLE_TYPE_FANS = 1
        const val VISIBLE_TYPE_IN_GROUP = 2
        const val VISIBLE_TYPE_OUT_GROUP = 3
    }
}
