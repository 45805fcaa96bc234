/*
 * Pairs a remark type code with its text; both may be null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RemarkInfo(
    @SerializedName("remark_type") val remarkType: Int? = null,
    @SerializedName("remark_content") val remarkContent: String? = null
) : Serializable
