/*
 * Gson-mapped response that holds only a nullable activity number.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class OneClickCreateIxviLinResp(
    @SerializedName("activity_no")
    val activityNo: String?,
) {
}
