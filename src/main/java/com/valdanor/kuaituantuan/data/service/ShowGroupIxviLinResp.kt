/*
 * Gson maps show_help_sell_tab to show and switch_to_help_sell_tab to autoSwitch; either flag may
 * be null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShowGroupIxviLinResp(
    @SerializedName("show_help_sell_tab")
    val show: Boolean?,
    @SerializedName("switch_to_help_sell_tab")
    val autoSwitch: Boolean?
) : Serializable
