/*
 * Response holding a nullable total and show_type code. Neither has a default, so code
 * construction must pass both.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PersonalTaskRsp(
    @SerializedName("total")
    var total: Int?,
    @SerializedName("show_type")
    var showType: Int?
) : Serializable
