/*
 * Lacks a no-argument constructor, so Gson skips the Kotlin defaults; any missing key simply stays
 * null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RegionsInfoResp(
    @SerializedName("server_time") val serverTime: Long?,
    @SerializedName("regions") val regions: List<CountryRegion>? = null,
    @SerializedName("regions_update_time") val regionsUpdateTime: String? = null
) : Serializable
