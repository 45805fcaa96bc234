/*
 * Holds a price range as two Long amounts, the lowest and the highest group price.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and any field Gson does not
 * find stays 0.
 */
@Keep
class GoodsGroupPriceVO(
    @SerializedName("min_group_price")
    val minGroupPrice: Long = 0,
    @SerializedName("max_group_price")
    val maxGroupPrice: Long = 0
) : Serializable
