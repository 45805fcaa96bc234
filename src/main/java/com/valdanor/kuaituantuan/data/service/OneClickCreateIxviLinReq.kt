/*
 * Gson-mapped request body with a nullable newbie flag and a supply activity number, both sent
 * under snake_case keys.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class OneClickCreateIxviLinReq(
    @SerializedName("is_newbie_official_help_sell")
    val isNewbieOfficialIxviLin: Boolean?,
    @SerializedName("supply_activity_no")
    val supplyActivityNo: String?,
) {
}
