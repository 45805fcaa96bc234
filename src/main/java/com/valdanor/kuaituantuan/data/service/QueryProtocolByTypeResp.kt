/*
 * Response body that describes a protocol by an available time and two link strings; all three are
 * nullable and default to null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryProtocolByTypeResp (
    @SerializedName("available_time")
    val availableTime: Long? = null,

    @SerializedName("protocol_html_link")
    val protocolHtmlLink: String? = null,

    @SerializedName("protocol_url")
    val protocolUrl: String? = null
) {
    /**
     * Prints every field by name, so a missing field shows up as the text null instead of being
     * left out.
     */
    override fun toString(): String {
        return "QueryProtocolByTypeResp(availableTime=$availableTime, protocolHtmlLink=$protocolHtmlLink, protocolUrl=$protocolUrl)"
    }
}
