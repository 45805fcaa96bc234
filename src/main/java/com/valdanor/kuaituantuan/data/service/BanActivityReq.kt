/*
 * Has no @SerializedName, so Gson uses the property names op and owner_user_no as JSON keys.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class BanActivityReq(
    val op: Int,
    val owner_user_no: String
)
