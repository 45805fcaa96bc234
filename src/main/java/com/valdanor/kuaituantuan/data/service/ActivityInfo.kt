/*
 * Pairs a market type code with its display name; both fields may be null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ActivityInfo(
    @SerializedName("market_type")
    var marketType: Int?,
    @SerializedName("market_name")
    var marketName: String?,
) : Serializable
