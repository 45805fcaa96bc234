/*
 * Gson builds the body of a feed search: a show type, keyword, image URL, page number and size,
 * batch time, uin and label IDs.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Two similar wire names differ: keyword maps to "key_word", while albumKey maps to "key_words";
 * submitTime is sent as "current_batch_time".
 */
@Keep
data class SearchFeedsMomentsReq(
    @SerializedName("show_type")
    val type: Int = 0,
    @SerializedName("key_word")
    val keyword: String = "",
    @SerializedName("img_url")
    val imgUrl: String = "",
    @SerializedName("page_no")
    val pageNo: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 20,
    @SerializedName("current_batch_time")
    val submitTime: Long = 0,
    @SerializedName("key_words")
    val albumKey: String = "",
    @SerializedName("uin")
    val uin: String = "",
    @SerializedName("label_ids")
    val labelIds: List<String> = emptyList()
)
