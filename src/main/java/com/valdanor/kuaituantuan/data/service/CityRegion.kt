/*
 * City node in a region tree, with its id, name and child districts.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With null defaults, a city without a children key yields null rather than an empty list.
 */
class CityRegion(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("region_name")
    val regionName: String? = null,
    @SerializedName("children")
    val children: List<DistrictRegion>? = null
) : Serializable
