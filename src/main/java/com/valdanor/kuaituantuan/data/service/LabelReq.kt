/*
 * Serializable paging request carrying a uin string, a page number and a page size under uin, page
 * and page_size.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class LabelReq(@SerializedName("uin")
               val uin: String,
               @SerializedName("page")
               val page: Int,
               @SerializedName("page_size")
               val pageSize: Int) : Serializable
