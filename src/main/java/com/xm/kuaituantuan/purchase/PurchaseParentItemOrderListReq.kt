/*
 * Carries the paging and filters for a list query of purchase parent item orders. Page number and
 * page size are required, while every filter defaults to null, so callers set only the filters
 * they use. The status, remark and time-range filters are var, so they can still be changed after
 * the request is built.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PurchaseParentItemOrderListReq(
    @SerializedName("page_no")
    val pageNumber: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("supplier_uin")
    val supplier_uin: String? = null,
    @SerializedName("purchase_order_sn")
    val purchase_order_sn: String? = null,
    @SerializedName("goods_name")
    val goods_name: String? = null,
    @SerializedName("pur_parent_item_order_status")
    var parent_order_status: Int? = null,
    // 物流状态
    @SerializedName("express_track_status")
    var express_track_status: Int? = null,
    // 售后状态
    @SerializedName("purchase_after_sale_status")
    var purchase_after_sale_status: Int? = null,
    // 取消状态
    @SerializedName("cancel_status")
    var cancel_status: Int? = null,
    // 采购状态
    @SerializedName("purchase_status")
    var purchase_status: Int? = null,
    @SerializedName("remark_type")
    var remark_type: Int? = null,
    @SerializedName("start_time")
    var start_time: Long? = null,
    @SerializedName("end_time")
    var end_time: Long? = null,
    @SerializedName("time_type")
    var time_type: Int? = null,
    ) : Serializable
