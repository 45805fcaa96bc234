/*
 * Lists collection site numbers to query; a null list is left out of Gson's output by default.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActivitySiteInfoReq(
    @SerializedName("collection_site_nos")
    val collectionSiteNos: List<String>? = null
) : Serializable
