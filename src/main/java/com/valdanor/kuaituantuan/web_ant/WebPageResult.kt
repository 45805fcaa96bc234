/*
 * One page of query results plus the pull id that the next request sends.
 */
package com.valdanor.kuaituantuan.web_ant

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class WebPageResult(
    @SerializedName("page_list")
    val list: List<WebPageItem>,
    @SerializedName("pull_id")
    val pullId: Long
) : Serializable
