/*
 * Holds a delivery address as province, city and district names and IDs, plus recipient name,
 * phone and street address; every field is nullable and defaults to null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class AddressInfo(
    val district_name: String? = null,
    val city_name: String? = null,
    val province_id: Long? = null,
    @ApiModelProperty(value = "收货人姓名")
    val receive_name: String? = null,
    @ApiModelProperty(value = "电话")
    val mobile: String? = null,
    val district_id: Long? = null,
    @ApiModelProperty(value = "地址")
    val shipping_address: String? = null,
    val city_id: Long? = null,
    val province_name: String? = null,
) : Serializable
