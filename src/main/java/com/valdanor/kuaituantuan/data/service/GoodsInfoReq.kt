/*
 * Request body naming one goods item by its moments_id string and numeric goods_id, written out
 * through Gson annotations.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GoodsInfoReq(
    @SerializedName("moments_id")
    val momentsId: String,
    @SerializedName("goods_id")
    val goodsId: Long
) : Serializable
