/*
 * Holds the fetched switch states as nullable Ints; a key absent from the JSON leaves its field
 * null.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Uses the same four keys as UpdateSwitchStatusReq, plus two _dp_mod fields that the request does
 * not carry.
 */
@Keep
class SwitchSettingInfo(
    @SerializedName("goods_display")
    var goodsDisplay: Int? = null,
    // 商品素材素材行开关状态
    @SerializedName("material_for_ktt")
    var materialSwitchStatus: Int? = null,
    // 同步商品到微店行开关状态
    @SerializedName("sync_goods_to_ws")
    var syncGoodsWsStatus: Int? = null,
    // 同步商品到微店行开关状态控制
    @SerializedName("sync_goods_to_ws_dp_mod")
    var showSyncGoodsWsSwitch: Int? = null,
    // 同步关系链到消息行开关状态
    @SerializedName("sync_ws_rela_to_m")
    var syncRelationStatus: Int? = null,
    // 同步关系链到消息权限控制行开关
    @SerializedName("sync_ws_rela_to_mx_dp_mod")
    var showSyncRelationSwitch: Int? = null
) : Serializable
