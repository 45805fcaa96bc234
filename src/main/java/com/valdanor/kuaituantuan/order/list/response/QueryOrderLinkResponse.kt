/*
 * Maps a single ticket key, and a missing key keeps the default. @Keep guards the class against
 * shrinking.
 */
package com.valdanor.kuaituantuan.order.list.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class QueryOrderLinkResponse(
        @SerializedName("ticket")
        var ticket: String? = ""
) : Serializable
