package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 获取拼团活动列表的参数
 *
 * @property pageNo : 起始页码
 * @property pageSize : 页面尺寸
 * @property keyword : 标题关键字
 * @property queryType 搜索类型
 * @property displayType 展示类型
 * @property withBanActivity 是否返回被封禁的拼团
 * @property onlyQuerySupplyChainAct 是否只查询供应链拼团
 */

@Keep
class KttActivityListReq(
    @SerializedName("page_number")
    var pageNo: Int? = null,
    @SerializedName("page_size")
    var pageSize: Int? = null,
    @SerializedName("keyword")
    var keyword: String? = null,
    @SerializedName("query_type")
    var queryType:Int? = null,
    @SerializedName("display_type")
    var displayType:Int? = null,
    @SerializedName("with_ban_activity")
    var withBanActivity: Boolean? = null,
    @SerializedName("only_query_supply_chain_act")
    var onlyQuerySupplyChainAct: Boolean? = null
) : Serializable
