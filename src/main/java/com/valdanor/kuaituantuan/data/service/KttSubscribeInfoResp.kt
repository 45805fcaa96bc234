/*
 * Gson-mapped response with integer subscribeStatus and action codes, an article link and guide
 * title and content strings, each stored under a Kotlin name that differs from its JSON key.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming what Gson reads by reflection.
 */
@Keep
class KttSubscribeInfoResp(@SerializedName("subscribeStatus")
                           var status: Int,
                           @SerializedName("mpArticleUrl")
                           var mpArticleUrl: String,
                           @SerializedName("action")
                           var action: Int,
                           @SerializedName("guideContent")
                           var content: String,
                           @SerializedName("guideTitle")
                           var title: String) : Serializable
