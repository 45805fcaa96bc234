/*
 * Edit request body for a page, serialized by Gson; delItem sends only the id and op, leaving name
 * and URL null.
 */
package com.valdanor.kuaituantuan.web_ant

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class WebPageItemEdit(
    @SerializedName("page_id")
    val pageId: Long?,
    @SerializedName("page_name")
    val pageName: String?,
    @SerializedName("page_url")
    val pageUrl: String?,
    @SerializedName("op")
    val op: Int
) : Serializable
