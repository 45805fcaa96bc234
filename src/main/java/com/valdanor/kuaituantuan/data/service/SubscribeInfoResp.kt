/*
 * Response with a subscribe status code, an article URL, an action code and a guide title and
 * content. Every field is nullable and null by default, so callers must handle any missing key.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SubscribeInfoResp(
    @SerializedName("subscribeStatus")
    var subscribeStatus: Int? = null,
    @SerializedName("mpArticleUrl")
    var mpArticleUrl: String? = null,
    @SerializedName("action")
    var action: Int? = null,
    @SerializedName("guideContent")
    var guideContent: String? = null,
    @SerializedName("guideTitle")
    var guideTitle: String? = null
) : Serializable
