package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description: 寄件人信息
 */
class SenderInfo(

    /**
     * 省市区
     */
    @SerializedName("address_detail")
    var addressDetail: String? = null,

    /**
     * 省
     */
    @SerializedName("province")
    var province: String? = null,

    /**
     * 市
     */
    @SerializedName("city")
    var city: String? = null,

    /**
     * 区
     */
    @SerializedName("district")
    var district: String? = null,

    /**
     * 地址id
     */
    @SerializedName("address_id")
    var addressId: Long? = null,

    /**
     * 电话
     */
    @SerializedName("mobile")
    var mobile: String? = null,

    /**
     * 姓名
     */
    @SerializedName("name")
    var name: String? = null

) : Serializable
