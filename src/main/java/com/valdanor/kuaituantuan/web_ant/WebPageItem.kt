/*
 * A saved web page as Gson reads it; name and URL are mutable so modifyItem can edit an item in
 * place.
 */
package com.valdanor.kuaituantuan.web_ant

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class WebPageItem(
    @SerializedName("page_id")
    val pageId: Long,
    @SerializedName("page_name")
    var pageName: String?,
    @SerializedName("page_url")
    var pageUrl: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("is_default")
    val default: Boolean
) : Serializable
