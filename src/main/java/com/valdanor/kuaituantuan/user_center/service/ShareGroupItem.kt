/*
 * Selectable group entry whose name defaults to an empty string and whose checked flag starts
 * false.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareGroupItem(
    @SerializedName("group_name")
    var groupName: String? = "",
    @SerializedName("checked")
    var checked: Boolean = false
) : Serializable
