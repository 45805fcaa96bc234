package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 拼团基本信息
 *
 * @param ownerName 拼团负责人名称
 * @param activityType 拼团活动类型
 * @param activityNo 拼团activity no
 * @param goodsMaxPrice 拼团商品最高价格
 * @param goodsMaxCommissionPrice 拼团商品最高佣金
 * @param goodsMinCommissionPrice 拼团商品最低佣金
 * @param activityTitle 拼团活动标题
 * @param goodsMinPrice 拼团商品最低价格
 * @param ownerUserNo 拼团负责人No
 * @param ixviLinStatus 助卖状态
 * @param ixviLinActivityNo 助卖活动no
 * @param canOneCreateIxviLin 是否可以助卖
 */
@Keep
class GroupSimpleInfo(
    @SerializedName("owner_name")
    val ownerName: String?,
    @SerializedName("activity_type")
    val activityType: Int?,
    @SerializedName("activity_no")
    val activityNo: String?,
    @SerializedName("goods_max_price")
    val goodsMaxPrice: Long?,
    @SerializedName("goods_max_commission_price")
    val goodsMaxCommissionPrice: Long?,
    @SerializedName("goods_min_commission_price")
    val goodsMinCommissionPrice: Long?,
    @SerializedName("activity_title")
    val activityTitle: String?,
    @SerializedName("goods_min_price")
    val goodsMinPrice: Long?,
    @SerializedName("owner_user_no")
    val ownerUserNo: String?,
    @SerializedName("help_sell_status")
    val ixviLinStatus: Int?,
    @SerializedName("help_sell_activity_no")
    val ixviLinActivityNo: String?,
    @SerializedName("can_one_create_help_sell")
    val canOneCreateIxviLin: Boolean?
) : Serializable
