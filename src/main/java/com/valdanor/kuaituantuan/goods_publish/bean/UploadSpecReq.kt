/*
 * Serializes a non-null spec list under the JSON key spec_dtolist.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class UploadSpecReq(
    @SerializedName("spec_dtolist")
    val specs: List<SpecDto>
)
