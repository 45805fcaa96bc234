/*
 * Reads the result flag of a switch update; it stays null when the key is missing.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UpdateSwitchStatusRsp(
    @SerializedName("result")
    var result: Boolean? = null,
) : Serializable
