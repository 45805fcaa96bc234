/*
 * Builds a search query for feed moments from a keyword or image URL, paging by pageNo and
 * pageSize (20 by default), a batch timestamp and many optional filters. The val fields are fixed
 * at construction, while the var filters can still be set afterwards, before the object is
 * serialized. Every parameter has a default, so an empty SearchFeedsMomentsReq() is already a
 * valid first-page query.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The var filters default to null, and with Gson's default settings null fields are left out of
 * the JSON, so unset filters are simply not sent. albumKey defaults to an empty string rather than
 * null, so under those settings its key is still written unless it is set to null explicitly.
 */
@Keep
class SearchFeedsMomentsReq(
    @SerializedName("show_type")
    val type: Int = 0,
    @SerializedName("key_word")
    val keyword: String? = null,
    @SerializedName("img_url")
    val imgUrl: String? = null,
    @SerializedName("page_no")
    val pageNo: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 20,
    @SerializedName("current_batch_time")
    val submitTime: Long = 0,
    /**
     * 或关键字人群
     */
    @SerializedName("key_words")
    val albumKey: String? = "",

    /**
     * 人群
     */
    @SerializedName("uin")
    val uin: String = "",
    /**
     * 专属标签id
     */
    @SerializedName("label_ids")
    val labelIds: List<String> = listOf(),

    @SerializedName("choose_no_label")
    val chooseNoLabel: Boolean = false,
    /**
     * 上下架状态
     */
    @SerializedName("on_sale_status")
    var onSaleStatus: Int? = null,
    /**
     * 转化状态
     */
    @SerializedName("trans_status")
    var transStatus: Int? = null,
    /**
     * 时间范围起始时间
     */
    @SerializedName("start_time")
    var startTime: Long? = null,
    /**
     * 时间范围结束时间
     */
    @SerializedName("end_time")
    var endTime: Long? = null,
    /**
     * 最低限额
     */
    @SerializedName("min_price")
    var minPrice: Long? = null,
    /**
     * 最高限额
     */
    @SerializedName("max_price")
    var maxPrice: Long? = null,
    /**
     * 筛选价格类型
     */
    @SerializedName("filter_price_type")
    var filterPriceType: Int? = null,
    /**
     * 可见人群筛选条件
     */
    @SerializedName("visible_type")
    var visibleType: Int? = null,
    /**
     * 类型筛选条件
     */
    @SerializedName("source")
    var source: Int? = null,
    /**
     * 搜索共享使用，开始时间
     */
    @SerializedName("share_start_time")
    var shareStartTime: Long? = null,
    /**
     * 搜索共享使用，结束时间
     */
    @SerializedName("share_end_time")
    var shareEndTime: Long? = null,
    /**
     * 是否有成本价格信息的筛选
     */
    @SerializedName("has_cost_template")
    var hasCostTemplate: Boolean? = null,
)
