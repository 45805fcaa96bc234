/*
 * Paged request keyed by visit_uin, sending a page number and a page size under page_no and
 * page_size.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TransferMomentsReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("visit_uin")
    val visitUin: String,
) : Serializable
