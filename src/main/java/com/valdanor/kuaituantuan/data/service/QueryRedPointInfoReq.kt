/*
 * Request body with an optional mutable list of integer menu ids and an optional page identifier;
 * both default to null, so either can be left out.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class QueryRedPointInfoReq(
    @SerializedName("menu_id_list")
    @ApiModelProperty("菜单id")
    val menuIdList: MutableList<Int>? = null,

    @SerializedName("page_sn")
    val pageSn: String? = null
)
