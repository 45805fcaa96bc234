/*
 * Gson request body sent by KttApi.queryGroups; every field is private and nullable, so it exists
 * only to be serialized.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

/**
 * Serialization writes these values under the snake_case keys in the annotations, not under the
 * Kotlin property names.
 */
class ActivityQueryRequest(
    @SerializedName("opened_activity_type")
    private val openedActivityType: Int? = null,
    @SerializedName("query_type")
    private val queryType: Int? = null,
    @SerializedName("page_number")
    private val pageNumber: Int? = null,
    @SerializedName("keyword")
    private val keyword: String? = null,
    @SerializedName("page_size")
    private val pageSize: Int? = null,
)
