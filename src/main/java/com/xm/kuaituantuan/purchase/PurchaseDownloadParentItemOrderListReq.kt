package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 导出 采购父级订单
 */
@Keep
class PurchaseDownloadParentItemOrderListReq(
    @field:SerializedName("supplier_uin") val supplier_uin: String? = null,
    @field:SerializedName("purchase_order_sn") val purchase_order_sn: String? = null,
    @field:SerializedName("goods_name") val goods_name: String? = null,
    @field:SerializedName("pur_parent_item_order_status") var parent_order_status: Int? = null,
    @field:SerializedName("express_track_status") var express_track_status: Int? = null,
    @field:SerializedName("purchase_after_sale_status") var purchase_after_sale_status: Int? = null,
    @field:SerializedName("cancel_status") var cancel_status: Int? = null,
    @field:SerializedName("purchase_status") var purchase_status: Int? = null,
    @field:SerializedName("remark_type") var remark_type: Int? = null,
    @field:SerializedName("start_time") var start_time: Long? = null,
    @field:SerializedName("end_time") var end_time: Long? = null,
    @field:SerializedName("time_type") var time_type: Int? = null,
    @field:SerializedName("email_address") var email_address: String,
) : Serializable {
}
