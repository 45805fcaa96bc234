/*
 * Request carrying one non-null uin, its only field, sent under the key uin.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UnClassifiedLabelReq(
    @SerializedName("uin")
    val uin: String
) : Serializable
