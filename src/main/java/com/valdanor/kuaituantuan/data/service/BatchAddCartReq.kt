/*
 * Request body that sends several AddCartGoodsInfo items in one call under goods_list.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BatchAddCartReq(
    @SerializedName("goods_list")
    val goodsList: List<AddCartGoodsInfo>
) : Serializable
