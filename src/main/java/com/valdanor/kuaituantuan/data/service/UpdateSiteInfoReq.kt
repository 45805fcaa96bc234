/*
 * Request body with a parent order number and a self site number, both nullable and defaulting to
 * null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UpdateSiteInfoReq (
    @SerializedName("parent_order_sn") val parentOrderSn: String? = null,
    @SerializedName("self_site_no") val selfSiteNo: String? = null
) : Serializable
