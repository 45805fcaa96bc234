/*
 * Query for a page of sites, filtered by keyword and by collection or help-sell activity number,
 * with a flag that asks for every help-sell site.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so an unset filter or paging value is left out unless Gson is set
 * to serialize nulls.
 */
class SiteInfoReq(
        @SerializedName("keyword")
        val keyword : String?= null,

        @SerializedName("collection_activity_no")
        val collectionActivityNo : String?= null,

        @SerializedName("help_sell_activity_no")
        val ixviLinActivityNo: String? = null,

        @SerializedName("query_all_help_sell_site")
        val queryAllIxviLinSite: Boolean? = null,

        @SerializedName("page_no")
        val pageNo: Int?=null,

        @SerializedName("page_size")
        val pageSize: Int?=null) : Serializable
