/*
 * Response with one nullable flag, show; null is a third state beside true and false.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShowGroupBuyTabResp(
    @SerializedName("show")
    val show: Boolean?
) : Serializable
