/*
 * Serializable Gson model of a country region whose children list nests ProvinceRegion entries;
 * every field may be null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CountryRegion (
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("region_name")
    val regionName: String? = null,
    @SerializedName("children")
    val children: List<ProvinceRegion>? = null
) : Serializable
