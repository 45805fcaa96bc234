/*
 * Selectable label entry with a name that defaults to empty, a friends_name string list and a
 * checked flag that starts false. friendsName has no default, so callers must pass it.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareLabelItem(
        @SerializedName("label_name")
        var labelName: String? = "",
        @SerializedName("friends_name")
        var friendsName: List<String>?,
        @SerializedName("checked")
        var checked: Boolean = false
) : Serializable
