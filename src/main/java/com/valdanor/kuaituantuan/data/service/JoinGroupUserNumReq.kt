package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 获取拼单人数接口请求体
 *
 * @param momentsId 朋友圈ID
 * @param goodsId 拼团商品ID
 */
@Keep
class JoinGroupUserNumReq(
    @SerializedName("moments_id")
    val momentsId: String,
    @SerializedName("goods_id")
    val goodsId: Long
) : Serializable
