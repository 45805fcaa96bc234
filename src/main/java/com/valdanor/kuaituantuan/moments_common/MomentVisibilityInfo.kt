/*
 * Who may see a moment: an integer visibility type, its display name and an optional list of
 * targeted groups.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MomentVisibilityInfo(
    @SerializedName("visible_type")
    val type: Int = 0,

    @SerializedName("visible_type_name")
    val name: String = "",

    @SerializedName("visible_group_list")
    val groups: List<MomentVisibleGroup>? = null,

    ) : Serializable {

    /**
     * type is matched against these codes; 0 (only self) is also the field's default, so a missing
     * visible_type reads as only-self.
     */
    companion object {

        const val VISIBLE_TYPE_ONLY_SELF = 0

        const val VISIBLE_TYPE_FANS = 1

        const val VISIBLE_TYPE_IN_GROUP = 2

        const val VISIBLE_TYPE_OUT_GROUP = 3

    }

}
