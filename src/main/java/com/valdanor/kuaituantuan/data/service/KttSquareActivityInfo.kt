/*
 * Describes one activity as Gson parses it from JSON: creation and end times, counts, owner,
 * title, display images, status and price bounds. Every constructor parameter has a default, so
 * Kotlin also generates a no-argument constructor that Gson can call, and any key absent from the
 * JSON keeps its default. Being Serializable, the object serializes whole only if each
 * GoodsPicInfo in goodsPicList is serializable too.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.GoodsPicInfo
import java.io.Serializable

/**
 * relatedMmpMoments defaults to false and isShowNew to 0 rather than null; isShowNew is the only
 * var and non-null field, so it can be set after parsing while the rest stay fixed.
 */
class KttSquareActivityInfo(
    @SerializedName("created_at")
    val createdTime: String? = null,
    @SerializedName("end_at")
    val endTime: String? = null,
    @SerializedName("activity_no")
    val activityNo: String? = null,
    @SerializedName("visit_count")
    val visitCount: Long? = null,
    @SerializedName("sort")
    val sort: Int? = null,
    @SerializedName("owner_user_no")
    val ownerUserNo: String? = null,
    @SerializedName("activity_type")
    val activityType: Int? = null,
    @SerializedName("participate_count")
    val participateCount: Long? = null,
    @SerializedName("page_view_count")
    val pageViewCount: Long? = null,
    @SerializedName("related_mmp_moments")
    val relatedMmpMoments: Boolean? = false,
    @SerializedName("title")
    val activityTitle: String? = null,
    @SerializedName("activity_type_foreign_id")
    val activityTypeForeignId: String? = null,
    @SerializedName("is_share")
    val isShare: Int? = null,
    @SerializedName("allow_copy")
    val allowCopy: Boolean? = null,
    @SerializedName("display_image_list")
    val goodsPicList: List<GoodsPicInfo>? = null,
    @SerializedName("is_show")
    var isShowNew: Int = 0,
    @SerializedName("help_sell_status")
    val ixviLinStatus: Int? = null,
    @SerializedName("activity_status")
    val activityStatus: Int? = null,
    @SerializedName("goods_max_price")
    val goodsMaxPrice: Long? = null,
    @SerializedName("goods_min_price")
    val goodsMinPrice: Long? = null,
) : Serializable {
    // Lists every field in declaration order; goodsPicList prints through its elements' own
    // toString.
    override fun toString(): String {
        return "KttSquareActivityInfo(createdTime=$createdTime, endTime=$endTime, activityNo=$activityNo, visitCount=$visitCount, sort=$sort, ownerUserNo=$ownerUserNo, activityType=$activityType, participateCount=$participateCount, pageViewCount=$pageViewCount, relatedMmpMoments=$relatedMmpMoments, activityTitle=$activityTitle, activityTypeForeignId=$activityTypeForeignId, isShare=$isShare, allowCopy=$allowCopy, goodsPicList=$goodsPicList, isShowNew=$isShowNew, ixviLinStatus=$ixviLinStatus, activityStatus=$activityStatus, goodsMaxPrice=$goodsMaxPrice, goodsMinPrice=$goodsMinPrice)"
    }
}
