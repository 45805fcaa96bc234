/*
 * Builds a switch update request; fields default to null, so under Gson's default settings only
 * the switches that were set are written.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Field keys match SwitchSettingInfo, without its _dp_mod fields.
 */
@Keep
class UpdateSwitchStatusReq(
    @SerializedName("goods_display")
    var goodsDisplay: Int? = null,
    // 商品素材素材行开关状态
    @SerializedName("material_for_ktt")
    var materialSwitchStatus: Int? = null,
    // 同步商品到微店行开关状态
    @SerializedName("sync_goods_to_ws")
    var syncGoodsWsStatus: Int? = null,
    // 同步关系链到消息行开关状态
    @SerializedName("sync_ws_rela_to_m")
    var syncRelationChainStatus: Int? = null
) : Serializable
