/*
 * Request model for a paged query carrying uin, page number and page size. The Kotlin names page
 * and pageSize are sent as page_no and page_size.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class KttActivityListWithMomentsReq constructor(
    @SerializedName("uin")
    val uin:String,
    @SerializedName("page_no")
    val page:Int,
    @SerializedName("page_size")
    val pageSize:Int
):Serializable {

}
