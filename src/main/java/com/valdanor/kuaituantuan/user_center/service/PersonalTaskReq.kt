/*
 * Paging request body whose page_size and page_index both default to 1, so an untouched request
 * asks for page 1.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PersonalTaskReq(
    @SerializedName("page_size")
    var pageSize: Int? = 1,
    @SerializedName("page_index")
    var pageIndex: Int? = 1
) : Serializable
