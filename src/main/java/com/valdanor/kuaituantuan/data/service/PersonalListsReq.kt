/*
 * Request body that selects one page of the personal list for a given uin.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * pageNumber and pageSize choose the page, and currentBatchTime is sent unchanged as
 * current_batch_time.
 */
@Keep
class PersonalListsReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("uin")
    val uin: String,
    @SerializedName("current_batch_time")
    val currentBatchTime: Long
) : Serializable
