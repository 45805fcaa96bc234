/*
 * Holds the filters and paging values for an order list request, each serialized by Gson under the
 * snake_case key in its annotation. Every field is a nullable var defaulting to null, so a caller
 * sets only the filters it needs and can change them before sending.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class KttOrderListReq(
    @SerializedName("page_number")
    var pageNo: Int? = null,
    @SerializedName("page_size")
    var pageSize: Int? = null,
    @SerializedName("key_word")
    var keyword: String? = null,
    @SerializedName("order_status")
    var orderStatus: Int? = null,
    @SerializedName("activity_no")
    var activityNo: String? = null,
    @SerializedName("parent_order_sn")
    var parentOrderSn: String? = null,
    @SerializedName("start_date")
    var startDate: String? = null,
    @SerializedName("end_date")
    var endDate: String? = null,
    @SerializedName("keyword_type")
    var keywordType: Int? = null,
    @SerializedName("shipping_aggregate_status")
    var shippingAggregateStatus: Int? = null,
    @SerializedName("character")
    var character: Int? = null,
    @SerializedName("count_only")
    var countOnly: Boolean? = null,
    @SerializedName("note_type")
    var noteType: Int? = null
) : Serializable
