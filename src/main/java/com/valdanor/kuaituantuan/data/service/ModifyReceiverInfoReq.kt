/*
 * Carries the request body for changing an order's receiver details, with Gson mapping each
 * property to the snake_case key in its annotation. Province, city and district each come as an id
 * plus a name.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so callers pass only the fields they set. Java
 * serialization of an instance also needs each CustomAddressItem in customList to be Serializable.
 */
class ModifyReceiverInfoReq (
    @SerializedName("receiver_name")
    val receiverName:String? = null,

    @SerializedName("receiver_mobile")
    val receiverMobile:String? = null,

    @SerializedName("receiver_address_province_id")
    val receiverAddressProvinceId:Int? = null,

    @SerializedName("receiver_address_province")
    val receiverAddressProvince:String? = null,

    @SerializedName("receiver_address_city_id")
    val receiverAddressCityId:Int? = null,

    @SerializedName("receiver_address_city")
    val receiverAddressCity:String? = null,

    @SerializedName("receiver_address_district_id")
    val receiverAddressDistrictId:Int? = null,

    @SerializedName("receiver_address_district")
    val receiverAddressDistrict:String? = null,

    @SerializedName("receiver_address_detail")
    val receiverAddressDetail:String? = null,

    @SerializedName("activity_no")
    val activityNo:String? = null,

    @SerializedName("parent_order_sn")
    val parentOrderSn:String? = null,

    @SerializedName("custom_list")
    val customList:List<CustomAddressItem>? = null,
    @SerializedName("self_defined_address")
    val selfDefinedAddress: Boolean? = null,
): Serializable
