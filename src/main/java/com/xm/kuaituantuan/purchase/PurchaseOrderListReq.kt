package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 采购订单搜索请求
 */
@Keep
class PurchaseOrderListReq(
    @field:SerializedName("page_no") val pageNumber: Int,
    @field:SerializedName("page_size") val pageSize: Int,
    @field:SerializedName("start_time") val start_time: Long? = null,
    @field:SerializedName("end_time") val end_time: Long? = null,
    @field:SerializedName("time_type") val time_type: Int = 1,
    @field:SerializedName("supplier_uin") val supplier_uin: String = "",
    @field:SerializedName("supplier_nick_name") val supplier_nick_name: String = "",
    @field:SerializedName("pay_status") val pay_status: Int? = null,
) : Serializable {

}
