/*
 * One activity in the feed: its number, status, price range, visibility, title, creation time and
 * goods pictures.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * goodsMaxPrice and goodsMinPrice bound the prices across the activity's goods, and goodsPicList
 * holds one KttGoodsPicInfo per picture.
 */
@Keep
class AutoReplyActivityInfo(
    @SerializedName("activity_no")
    val activityNo: String,
    @SerializedName("activity_status")
    val activityStatus: Int,
    @SerializedName("goods_max_price")
    val goodsMaxPrice: Long,
    @SerializedName("goods_min_price")
    val goodsMinPrice: Long,
    @SerializedName("is_show")
    val isShow: Boolean,
    @SerializedName("activity_title")
    val activityTitle: String,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("goods_pic_list")
    val goodsPicList: List<KttGoodsPicInfo>
) : Serializable
