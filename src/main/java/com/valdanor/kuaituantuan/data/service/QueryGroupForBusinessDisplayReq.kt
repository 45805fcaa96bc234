/*
 * Request carrying one activity number, sent under the camelCase key collectionActivityNo.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryGroupForBusinessDisplayReq (

        @SerializedName("collectionActivityNo")
        val activityNo: String?

)
