/*
 * Wraps the conv_list JSON array as a list of KttConvInfo entries.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class KttConvInfoList constructor(
    @SerializedName("conv_list")
    val convList:List<KttConvInfo>
) {

}
