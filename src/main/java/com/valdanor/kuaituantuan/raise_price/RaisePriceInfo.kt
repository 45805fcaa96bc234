/*
 * Body shared by query and save: a settings id plus its RaisePrice list, either of which may be
 * null.
 */
package com.valdanor.kuaituantuan.raise_price

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RaisePriceInfo(
    @SerializedName("raise_price_id")
    val raisePriceId: Long?,
    @SerializedName("raise_price_dtolist")
    val list: MutableList<RaisePrice>?,
) : Serializable
