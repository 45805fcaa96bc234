/*
 * Gson-mapped request body that sends several cart items at once under the goods_list JSON key.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BatchAddCartReq(
    @SerializedName("goods_list")
    val goodsList: List<AddCartGoodsInfo>
): Serializable
