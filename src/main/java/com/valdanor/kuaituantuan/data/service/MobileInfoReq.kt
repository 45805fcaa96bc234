/*
 * Serializable request with one flag sent as force_anti_token, false unless the caller sets it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class MobileInfoReq(@SerializedName("force_anti_token")
                    val forceAntiToken: Boolean = false) : Serializable
