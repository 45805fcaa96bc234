/*
 * A province entry in a region tree parsed by Gson, with its cities nested under children.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so an absent key leaves that property null.
 */
class ProvinceRegion(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("region_name")
    val regionName: String? = null,
    @SerializedName("children")
    val children: List<CityRegion>? = null,
) : Serializable
