/*
 * Serializes to a JSON object whose single integer key is type.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RedPointReq(@SerializedName("type") val type: Int) : Serializable
