/*
 * Request with a nullable page name and a nullable integer action code, both null by default and
 * written under keys matching the property names.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SubscribeInfoReq(
    @SerializedName("pageName")
    var pageName: String? = null,
    @SerializedName("action")
    var action: Int? = null
) : Serializable
