/*
 * One switch entry pairing a numeric switch type with an opened flag; neither has a default, so
 * readers must null-check both.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SwitchStatusItem(
    @SerializedName("switch_type")
    val switchType: Int?,
    @SerializedName("is_opened")
    val isOpened: Boolean?
) : Serializable
