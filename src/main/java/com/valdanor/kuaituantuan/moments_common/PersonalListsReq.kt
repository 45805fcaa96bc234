/*
 * Paging request for a uin's list; page_no and page_size select the page, and current_batch_time
 * is sent as a Long alongside them.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PersonalListsReq(
    @SerializedName("page_no") val pageNumber: Int,
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("uin") val uin: String,
    @SerializedName("current_batch_time") val currentBatchTime: Long,
) : Serializable
