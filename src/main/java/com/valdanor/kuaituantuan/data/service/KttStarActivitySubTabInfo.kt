/*
 * Holds one sub-tab's code, label and flags with its new activity count.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No defaults, so code building one must pass all five values, though any may be null.
 */
@Keep
class KttStarActivitySubTabInfo(
    @SerializedName("sub_tab_code")
    var sub_tab_code: Long?,
    @SerializedName("sub_tab_label")
    var sub_tab_label: String?,
    @SerializedName("default_switch_to")
    var default_switch_to: Boolean?,
    @SerializedName("red_dot")
    var red_dot: Boolean?,
    @SerializedName("new_activity_num")
    var new_activity_num: Long?
) : Serializable
