/*
 * One page of sites with the overall site total and a total order count; any field may be null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SiteInfoResp(
        @SerializedName("address_info_vos")
        val addressInfoVos: List<SiteInfo>? = null,

        @SerializedName("total")
        val total: Long? = null,
        @SerializedName("total_order_cnt")
        val totalOrderCnt: Int? = null) : Serializable
