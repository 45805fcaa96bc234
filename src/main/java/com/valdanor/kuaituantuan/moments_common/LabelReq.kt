/*
 * Request for one page of labels, sent as the uin plus page number and page size under snake_case
 * keys.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LabelReq(
    @field:SerializedName("uin")
    val uin: String,
    @field:SerializedName("page")
    val page: Int,
    @field:SerializedName("page_size")
    val pageSize: Int
): Serializable
