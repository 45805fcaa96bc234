/*
 * Wraps the raise_price_dtolist array of the response as a list of RaisePrice.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RaisePriceResp(
    @SerializedName("raise_price_dtolist")
    val list: List<RaisePrice>
)
