/*
 * One page of moments plus the overall total; moments stays null when the key is absent.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SearchAlbumMomentsRes(
    @SerializedName("moments_node_list")
    val moments: List<MomentInfo>? = null,
    @SerializedName("total")
    val total: Long = 0,
)
