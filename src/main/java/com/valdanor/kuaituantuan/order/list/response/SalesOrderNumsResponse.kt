package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

/**
 * @description: 订单数量返回结果
 */
class SalesOrderNumsResponse(

    @SerializedName("total")
    var total: Int? = null

) : BaseResponse()
