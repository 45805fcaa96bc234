/*
 * Region id and name read from JSON; both default to null, giving a no-argument constructor.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DistrictRegion(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("region_name")
    val regionName: String? = null,
) : Serializable
