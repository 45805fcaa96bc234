/*
 * Gson maps an album search response: a nullable MomentInfo list and a total count that defaults
 * to 0 when absent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchAlbumMomentsRes(
    @SerializedName("moments_node_list")
    val moments: List<MomentInfo>? = null,
    @SerializedName("total")
    val total: Long = 0L,
)
