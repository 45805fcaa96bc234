/*
 * Holds one row of the site list: the shown name, whether it is checked, and its SiteInfo; it is
 * Serializable and has a Gson name for each field.
 */
package com.valdanor.kuaituantuan.order.view

import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.service.SiteInfo
import java.io.Serializable

class SiteInfoItem(
    @SerializedName("site_name")
    val siteName: String? = null,
    @SerializedName("checked")
    var checked: Boolean? = false,
    @SerializedName("site_Info")
    val siteInfo: SiteInfo? = null
) : Serializable
