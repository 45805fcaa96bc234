/*
 * Paged request body that Gson writes as page_no, page_size and visit_uin from pageNumber,
 * pageSize and visitUin.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class TransferMomentsReq(
    @SerializedName("page_no") val pageNumber: Int,
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("visit_uin") val visitUin: String
) : Serializable
