/*
 * Holds the optional criteria of a list filter as mutable properties, each mapped to a snake_case
 * JSON key; callers set the fields they need and leave the rest null or empty.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * With Gson's default settings, null properties are left out of the serialized JSON, so only
 * criteria that were set are sent; labelIds starts as an empty list rather than null.
 */
@Keep
class FilterConditions(
        @SerializedName("label_ids")
        var labelIds: List<String> = emptyList(),
        @SerializedName("on_sale_status")
        var onSaleStatus: Int? = null,
        @SerializedName("trans_status")
        var transStatus: Int? = null,
        @SerializedName("start_time")
        var startTime: Long? = null,
        @SerializedName("end_time")
        var endTime: Long? = null,
        @SerializedName("min_price")
        var minPrice: Long? = null,
        @SerializedName("max_price")
        var maxPrice: Long? = null,
        @SerializedName("filter_price_type")
        var filterPriceType: Int? = null,
        @SerializedName("visible_type")
        var visibleType: Int? = null,
        @SerializedName("source")
        var source: Int? = null,
        @SerializedName("share_start_time")
        var shareStartTime: Long? = null,
        @SerializedName("share_end_time")
        var shareEndTime: Long? = null,
        @SerializedName("has_cost_template")
        var hasCostTemplate: Boolean? = null,
) : Serializable
