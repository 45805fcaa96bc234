/*
 * Describes who may see a remark: a visibility type code plus a list of group identifiers, with
 * the known codes in the companion.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * visibleGroupNames has no SerializedName annotation, so Gson maps it under its Kotlin field name.
 */
@Keep
data class VisibleGroup(
    @SerializedName("visible_group_list")
    var visibleGroupList: MutableList<String>? = null,
    @SerializedName("visible_type")
    var visibleType: Int = 1,
    val visibleGroupNames: MutableList<String>? = null
) : Serializable {
    /**
     * The default visibleType of 1 equals VISIBLE_TYPE_FANS.
     */
    companion object {
        const val VISIBLE_TYPE_ONLY_SELF = 0
        const val VISIBLE_TYPE_FANS = 1
        const val VISIBLE_TYPE_IN_GROUP = 2
        const val VISIBLE_TYPE_OUT_GROUP = 3
    }
}
