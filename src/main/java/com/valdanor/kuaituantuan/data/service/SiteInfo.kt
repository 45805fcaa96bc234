/*
 * Describes one site as the server returns it: contact and address parts, the site manager's
 * profile, coordinates, category, images and an order count. Every field is nullable and defaults
 * to null, so any key missing from the JSON leaves that field null, and readers must handle its
 * absence.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * lng and lat arrive as strings, so any distance or map math has to parse them first. distance is
 * a Long with no unit given here. isDeprecated and type are integer codes, not booleans or enums.
 */
class SiteInfo(
        @SerializedName("site_no")
        val siteNo: String? = null,

        @SerializedName("mobile")
        val mobile: String? = null,

        @SerializedName("receive_name")
        val receiveName: String? = null,

        @SerializedName("province_name")
        val provinceName: String? = null,

        @SerializedName("city_name")
        val cityName: String? = null,

        @SerializedName("district_name")
        val districtName: String? = null,

        @SerializedName("shipping_address")
        val shippingAddress: String? = null,

        @SerializedName("site_name")
        val siteName: String? = null,

        @SerializedName("distance")
        val distance: Long? = null,

        @SerializedName("site_manager_nickname")
        val siteManagerNickname: String? = null,

        @SerializedName("site_manager_avatar")
        val siteManagerAvatar: String? = null,

        @SerializedName("site_manager_user_no")
        val siteManagerUserNo: String? = null,

        @SerializedName("is_deprecated")
        val isDeprecated: Int? = null,

        @SerializedName("order_cnt")
        val orderCnt: Int? = null,

        @SerializedName("lng")
        val lng: String? = null,

        @SerializedName("lat")
        val lat: String? = null,

        @SerializedName("category_id")
        val categoryId: Long? = null,

        @SerializedName("category_name")
        val categoryName: String? = null,

        @SerializedName("image_list")
        val imageLst: List<String>? = null,

        @SerializedName("type")
        val type: Int? = null) : Serializable
