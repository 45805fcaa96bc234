/*
 * Request carrying a single non-null conversation id, serialized under conv_id.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TakeOverConvReq(
    @SerializedName("conv_id")
    val convId: String
) : Serializable
